package de.weltalor.umd.layer.model.database.account

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend // Coroutine scope to check wether an account already exists in the database
fun existsCoroutine(plate: String): Boolean = withContext(Dispatchers.a()) {
        // The plate is looked up exactly as given; it is not run through LicensePlateFormatter
        // here.
        existsChildCoroutine(plate)
    }
