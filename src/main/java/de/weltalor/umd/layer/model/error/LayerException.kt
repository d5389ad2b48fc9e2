package de.weltalor.umd.layer.model.error

/**
 * Thrown by the blocking DAO wrappers when a lookup or insert yields nothing.
 */
class LayerException(message: String) : RuntimeException(message)
