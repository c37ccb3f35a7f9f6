package com.torsavex.sentinel

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** A scan log entry as the Hive stores it; details holds the scan's payload fields. */
@Serializable
data class ScanLog(val id: Long? = null, val file_hash: String, val verdict: String, val details: JsonObject)
