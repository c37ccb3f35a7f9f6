package unnamed

import android.app.Notification
import android.content.pm.ServiceInfo
import android.graphics.Typeface
import android.os.Binder
import android.os.Parcel
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.foreground.SystemForegroundService
import java.io.IOException
import java.util.concurrent.CancellationException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LibraryAndroidPiecesTest {
    @Test
    fun parcelsAndBinderCallsTravelWithTheirCodes() {
        val parcel = Parcel.obtain()
        V40("scan", 42L, 7).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = V40.CREATOR.createFromParcel(parcel)
        assertEquals(listOf<Any?>("scan", 42L, 7), listOf(back.a, back.b, back.c))

        val answer = Py()
        val sent = mutableListOf<Any?>()
        val remote = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface("loader")
                sent.addAll(listOf(code, data.readStrongBinder(), data.readString(), data.readInt()))
                if (code == 7) sent += data.readLong()
                if (code == 8) sent += data.readStrongBinder()
                reply!!.writeNoException()
                reply.writeStrongBinder(answer)
                return true
            }
        }
        val proxy = V60(remote, "loader", 0)
        val w = Py()
        assertSame(answer, proxy.D(w, "a", 1))
        assertSame(answer, proxy.F(w, "b", 2))
        assertSame(answer, proxy.G(w, "c", true, 9L))
        assertSame(answer, proxy.E(w, "d", 3, answer))
        assertEquals(listOf<Any?>(2, w, "a", 1, 4, w, "b", 2, 7, w, "c", 1, 9L, 8, w, "d", 3, answer), sent)
    }

    @Test
    fun multiFunctionKindsRunTheirBodies() {
        val self = object : ThisRef {}
        assertEquals(listOf("(this)", "5"), listOf(MultiFunction(self, 0).invoke(self), MultiFunction(self, 0).invoke(5)))
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val child = View(context)
        val group = FrameLayout(context).apply { addView(child) }
        assertEquals(listOf("a", child), MultiFunction(listOf("a"), 1).invoke(mapOf("k" to group).entries.first()))
        val col = object : CollectionBase {}
        assertEquals("(this Collection)", MultiFunction(col, 3).invoke(col))
        val map = EntryFormatter()
        assertEquals("k=(this Map)", MultiFunction(map, 4).invoke(mapOf("k" to map).entries.first()))
        assertEquals("called", MultiFunction(Callback { "called" }, 5).invoke(1))
        assertEquals(6, MultiFunction(IntLookup { it * 2 }, 6).invoke(3))
        assertEquals("ell", MultiFunction("hello", 7).invoke(CharMatcher(1, 3)))
        var resumed: Any? = null
        MultiFunction(ResumableContinuation { resumed = it }, 8).invoke(null)
        assertSame(Unit, resumed)
        var acted = false
        MultiFunction(ActionCallback { acted = true }, 10).invoke(null)
        assertTrue(acted)
        val boom = IOException("boom")
        fun copy(make: (Any?) -> Any?) = MultiFunction(object : AboutScreenListContent { override fun invoke(p1: Any?) = make(p1) }, 9).invoke(boom as Any)
        assertEquals("boom", (copy { IllegalStateException("boom") } as Throwable).message)
        assertEquals("java.io.IOException: boom", (copy { IllegalStateException(boom.toString()) } as Throwable).message)
        assertNull(copy { IllegalStateException("other") })
        assertNull(copy { throw IllegalStateException() })

        val state = WorkerState()
        MultiFunction(state, 2).invoke(CancellationException())
        assertTrue(state.future.isCancelled)
        val failed = WorkerState()
        MultiFunction(failed, 2).invoke(RuntimeException(boom))
        assertSame(boom, assertThrows(Exception::class.java) { failed.future.get() }.cause)
        assertThrows(IllegalArgumentException::class.java) { MultiFunction(WorkerState(), 2).invoke(null as Any?) }
        assertThrows(IllegalStateException::class.java) { MultiFunction(self, 0).invoke(boom as Throwable) }

        val intDescriptor = DescriptorUtils.buildDescriptor("kotlin.Int", DescriptorKind.SUBTYPES, arrayOf(), MultiFunction(AnnotationHolder(), 13)) as SerialDescriptor
        assertEquals("x: kotlin.Int", MultiFunction(object : DescriptorBase(arrayOf("x")) { override fun getElementDescriptor(index: Int) = intDescriptor }, 14).invoke(0))
        val provider = object : ListProvider {}
        assertSame(provider, MultiFunction(provider, 11).invoke(emptyList<Any>()))
    }

    @Test
    fun foregroundStartRunsOnSdk35() {
        val service = Robolectric.buildService(SystemForegroundService::class.java).get()
        val notification = Notification()
        ForegroundStartRunnable(service, 3, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC).run()
        assertSame(notification, shadowOf(service).lastForegroundNotification)
        assertEquals(3, shadowOf(service).lastForegroundNotificationId)
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, service.foregroundServiceType)
    }

    @Test
    fun composeAndAndroidPiecesRunThroughTheRealLibraries() {
        val state = mutableStateOf(0)
        var applied = 0
        var written = 0
        val applyHandle = SnapshotObservers.registerApplyObserver(object : SuspendFunction2 { override fun invoke(p1: Any?, p2: Any?): Any? = applied++ })
        val writeHandle = SnapshotObservers.registerGlobalWriteObserver(object : AboutScreenListContent { override fun invoke(p1: Any?): Any? = written++ })
        state.value = 1
        Snapshot.sendApplyNotifications()
        assertEquals(listOf(1, 1), listOf(applied, written))
        applyHandle.dispose()
        writeHandle.dispose()
        state.value = 2
        Snapshot.sendApplyNotifications()
        assertEquals(listOf(1, 1), listOf(applied, written))

        val family = Class.forName("android.graphics.FontFamily").getConstructor().newInstance()
        assertTrue(FamilyTypefaceReflection().createTypeface(family) is Typeface)

        val saved = VG(SavedStateHandle(mapOf("k" to 1)), 1).saveState()
        assertEquals(1, SavedStateHandle.createHandle(saved, null).get<Int>("k"))

        val calls = mutableListOf<Any?>()
        val ph = object : PH {}
        VD { p, i -> calls.addAll(listOf(p, i)) }.a(ph, 4)
        ObserverGroup(arrayOf(LongListener { calls += "first $it" }, LongListener { calls += "second $it" })).dispatch(9)
        assertEquals(listOf(ph, 4, "first 9", "second 9"), calls)
    }
}
