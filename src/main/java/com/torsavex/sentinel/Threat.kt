/*
 * Serializable threat record keyed by file hash; every other field is nullable or defaults to
 * false.
 */
package com.torsavex.sentinel

import kotlinx.serialization.Serializable

@Serializable
data class Threat(val file_hash: String, val fileName: String? = null, val packageName: String? = null, val reason: String? = null, val created_at: String? = null, val isWhitelisted: Boolean = false)
