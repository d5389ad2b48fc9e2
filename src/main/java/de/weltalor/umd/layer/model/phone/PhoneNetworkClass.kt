package de.weltalor.umd.layer.model.phone

/**
 * Class of the network the phone is connected to.
 */
enum class PhoneNetworkClass {
    MOBILE_2G,
    MOBILE_3G,
    MOBILE_4G,
    WIFI,
    UNKNOWN
}
