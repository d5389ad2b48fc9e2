/*
 * Holds the single AppStartManager, created once when the JVM initializes this class.
 */
package de.weltalor.umd.activity.helper;

class SingletonHolder
{
   public static final AppStartManager instance;

   static
   {
      instance = new AppStartManager();
   }
}
