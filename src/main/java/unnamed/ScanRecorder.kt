package unnamed

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Registra la sesión de escaneo
 * @property scanner Escáner de la sesión
 * @property startTime Estado con la marca de tiempo del escaneo
 * @property status Estado de la operación de escaneo
 * @property count Estado con el conteo del escaneo
 */
class ScanRecorder(
    private val scanner: FileScanner,
    private val startTime: MutableLongState,
    private val status: MutableState<String>,
    private val count: MutableIntState
) {
    /**
     * Registra una nueva sesión de escaneo
     */
    suspend fun record() {
        // Obtiene la fecha y hora del escaneo.
        val now = scanner.repository.currentTime()

        // Leer mensaje de estado del escaneo
        val message = scanner.statusMessage

        // Índice de la nueva sesión
        val index = ScanHistory.records.size + 1

        // Se cambia al hilo principal para actualizar los estados
        withContext(Dispatchers.Main) {
            // Ejecutar la grabación
            recordSession(now, message, index, startTime, status, count)
        }
    }
}
