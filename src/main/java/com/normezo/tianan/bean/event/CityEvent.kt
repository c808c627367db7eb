/*
 * Carries a city string; var allows changing it after construction.
 */
package com.normezo.tianan.bean.event

data class CityEvent(var city: String)
