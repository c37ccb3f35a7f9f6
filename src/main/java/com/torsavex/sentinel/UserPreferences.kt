/*
 * Serializable user settings defaulting to scanning and notifications on, dark theme, not premium,
 * and expiry zero.
 */
package com.torsavex.sentinel

import kotlinx.serialization.Serializable

@Serializable
data class UserPreferences(val auto_scan: Boolean = true, val notifications_enabled: Boolean = true, val theme_mode: String = "dark", val isPremium: Boolean = false, val subscriptionExpiry: Long = 0)
