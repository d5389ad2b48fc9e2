/*
 * Keeps the shared database adapter it is given and does nothing else with it.
 */
package de.weltalor.umd.data.db;

public class DbSectionHolder {
	
	final UmdDbAdapter adapter;
	
	DbSectionHolder(UmdDbAdapter adapter) {
		this.adapter = adapter;
		
	}
}
