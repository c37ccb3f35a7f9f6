package unnamed

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Inicializar el motor de escaneo
 * @property context Referencia de contexto de la aplicación
 * @property scanner Escáner de archivos
 * @property onStatus Callback al estado de escaneo
 * @property onCount Callback al conteo del escaneo
 * @property onScanning Callback que indica si el escaneo está activo
 * @property onProgress Callback al progreso de escaneo
 * @property results Resultados del escaneo
 * @property onFound Callback para los elementos encontrados por el escaneo
 */
class EngineInitializer(
    private val context: Context,
    private val scanner: FileScanner,
    private val onStatus: (String) -> Unit,
    private val onCount: (Int) -> Unit,
    private val onScanning: (Boolean) -> Unit,
    private val onProgress: (Int) -> Unit,
    private val onFound: (String) -> Unit,
    private val results: SnapshotStateList<String>
) {
    /**
     * Inicializa el motor definiendo las funciones de estado de escaneo a ejecutar
     * si en algún momento este resulta interrumpido.
     */
    suspend fun initialize() {
        // Inicializa los estados
        onScanning(true)
        // Progress and count are reset before the scan starts, so values from an earlier run are
        // not shown while this one initializes.
        onProgress(0)
        onCount(0)
        onStatus("Initializing Engine...")

        // Any exception from the scan ends with the same interrupted status text, whatever its
        // cause; the finally block still reports completion on the main dispatcher, so failures
        // and a cancelled scan also reach reportCompletion.
        try {
            // Ejecuta el escaneo en el dispatcher IO
            withContext(Dispatchers.IO) {
                scanEngine(onStatus, onCount, context, scanner, onProgress, results, onFound)
            }
        } catch (e: Exception) {
            // En caso de error durante el escaneo
            onStatus("Scan Interrupted: Root Access Denied")
        } finally {
            // Informar que el escaneo fue completado
            withContext(NonCancellable + Dispatchers.Main) { reportCompletion(onScanning, onStatus, context) }
        }
    }
}
