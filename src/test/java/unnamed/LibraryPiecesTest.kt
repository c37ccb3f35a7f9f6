/*
 * Checks one small piece at a time, each with a concrete input and its expected output. The pieces
 * include serial descriptors and type names, coroutine cancel handlers and shared-flow commands,
 * and a connect interceptor step. Also covered are periodic work clamping, event registrations
 * routed by path, parcels and binder proxies, the kind-dispatched MultiFunction and
 * SettingsActionTask, a foreground start and Compose snapshot observers. Robolectric supplies
 * Parcel, Binder, Looper and the service shadows. The descriptor helper is shared by three tests.
 */
package unnamed

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import androidx.work.impl.foreground.SystemForegroundService
import android.app.Notification
import android.content.pm.ServiceInfo
import android.os.*
import android.view.View
import android.widget.FrameLayout
import java.io.IOException
import java.util.concurrent.*
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingCommand.*
import kotlinx.coroutines.test.*
import kotlinx.serialization.builtins.serializer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {
    /**
     * Builds a SUBTYPES descriptor from a name and element pairs. Each element gets no annotations
     * and is not optional, and elements.size is passed as the count so it matches the builder's
     * lists.
     */
    private fun descriptor(name: String, vararg elements: Pair<String, SerialDescriptor>) = SerialDescriptorImpl(
        name, DescriptorKind.SUBTYPES, elements.size, emptyList<Any>(),
        SerialDescriptorBuilder().apply {
            for ((n, d) in elements) { names += n; descriptors += d; elementAnnotations += emptyList<Annotation>(); optionals += false }
        })

    @Test
    fun serialDescriptorsPrintCompareAndHash() {
        val int = descriptor("kotlin.Int")
        val point = descriptor("Point", "x" to int, "y" to int)
        // toString lists each element's name with its descriptor's name, in order.
        assertEquals("Point(x: kotlin.Int, y: kotlin.Int)", point.toString())
        val twin = descriptor("Point", "a" to int, "b" to int)
        // Equality and hash ignore element names: a and b equal x and y. An element descriptor
        // that differs does break equality.
        assertEquals(listOf(twin, twin.hashCode()), listOf(point, point.hashCode()))
        assertNotEquals(point, descriptor("Point", "x" to int, "y" to point))
        // Int has its serializer registered, and Number has no entry.
        assertSame(Int.serializer(), TypeNames.typeAdapters[Int::class])
        assertNull(TypeNames.typeAdapters[Number::class])
        assertEquals(listOf("Name", "Ssa", "\u01c5x", ""), listOf("name", "\u00dfa", "\u01c6x", "").map(TypeNames::capitalize))
    }

    @Test
    fun coroutinePiecesCancelDisposeAndEmit() = runTest {
        val future = CompletableFuture<Any?>()
        // Kind 0 wraps a future, which is cancelled when the job it watches is cancelled.
        @Suppress("UNCHECKED_CAST") Job().apply { invokeOnCompletion(OnCancelHandler(future, 0) as (Throwable?) -> Unit); cancel() }
        val seen = mutableListOf<Any?>()
        // Kind 1 disposes its handle, and kind 2 passes the cause on to a lambda.
        OnCancelHandler(DisposableHandle { seen += "disposed" }, 1).invoke(null)
        val cause = IOException()
        OnCancelHandler({ it: Throwable? -> seen += it }, 2).invoke(cause)
        assertEquals(listOf(true, "disposed", cause), listOf(future.isCancelled) + seen)

        val buffer = arrayOfNulls<Any?>(8)
        val flow = XJ(buffer, 10, 4)
        val emitter = SharedFlowEmitter(flow, 13, "v", null)
        buffer[5] = emitter
        // This emitter's index is 9, not the 13 whose emitter sits in slot 5, so its dispose must
        // leave that slot alone.
        SharedFlowEmitter(flow, 9, "old", null).dispose()
        assertSame(emitter, buffer[5])
        // Disposing the stored emitter must put Vn.e into slot 5 and bring size from 4 to 3.
        emitter.dispose()
        assertEquals(listOf(Vn.e, 3), listOf(buffer[5], flow.size))

        val commands = mutableListOf<Any>()
        val collector = FlowCollector<SharingCommand> { commands += it }
        // With 100 and 50, a count of 1 emits START. A count of 0 emits STOP and then
        // STOP_AND_RESET_REPLAY_CACHE, with virtual time reaching 150. With a second value of 0,
        // only STOP_AND_RESET_REPLAY_CACHE is added.
        SubscriptionLifecycleCollector(SubscriptionOptions(100, 50)).collect(collector, 1)
        SubscriptionLifecycleCollector(SubscriptionOptions(100, 50)).collect(collector, 0)
        assertEquals(150, currentTime)
        SubscriptionLifecycleCollector(SubscriptionOptions(100, 0)).collect(collector, 0)
        val scope = object : rC<Int>, Yh<Int> {}
        // Both collectors pass the scope itself to their callback.
        RepositoryCollector { commands += it }(scope)
        SourceCollector { commands += it }(scope)
        assertEquals(listOf(START, STOP, STOP_AND_RESET_REPLAY_CACHE, STOP_AND_RESET_REPLAY_CACHE, scope, scope), commands)
    }

    @Test
    fun httpStepOpensOneExchangeAndRefusesReleasedOrCancelledCalls() {
        fun chain(call: QD, method: String = "GET") = UD(call, null, UD.Request(method), 1, 1, 1)
        val call = QD(Yy(), dg())
        // The first connect stores its exchange on the call and returns it. A second connect on
        // the same call fails its check.
        val exchange = ConnectInterceptor.INSTANCE.a(chain(call)).exchange
        assertSame(call.J, exchange)
        assertNotNull(exchange)
        assertEquals("Check failed.", assertThrows(IllegalStateException::class.java) { ConnectInterceptor.INSTANCE.a(chain(call)) }.message)
        val released = QD(Yy(), dg()).apply { H = false }
        assertEquals("released", assertThrows(IllegalStateException::class.java) { ConnectInterceptor.INSTANCE.a(chain(released)) }.message)
        val cancelled = QD(Yy(), dg()).apply { I = true }
        assertThrows(IOException::class.java) { ConnectInterceptor.INSTANCE.a(chain(cancelled)) }
        assertNotNull(cancelled.J)
        // When the finder fails, the POST connect throws jG, and the finder's failure list holds
        // exactly thrown.b.
        val finder = dg(IOException())
        val thrown = assertThrows(jG::class.java) { ConnectInterceptor.INSTANCE.a(chain(QD(Yy(), finder), "POST")) }
        assertEquals(listOf(thrown.b), finder.failures)
    }

    @Test
    fun workRequestClampsIntervalAndFlex() {
        // 10 minutes is raised to 900000 ms, 15 minutes, for both the interval and the flex. 2
        // hours stays at 7200000 ms. Once q is set, b() rejects the request.
        val short = PeriodicWorkRequestBuilder(Any::class.java, 10, TimeUnit.MINUTES)
        val request = PeriodicWorkRequestBuilder(Any::class.java, 2, TimeUnit.HOURS).b()
        assertEquals(listOf(900000L, 900000L, 7200000L, 7200000L), listOf(short.b.h, short.b.i, request.spec.h, request.spec.i))
        short.b.q = true
        assertThrows(IllegalArgumentException::class.java) { short.b() }
    }

    @Test
    fun realtimeDatabasePiecesRouteByInfoKeyAndStoreServerData() {
        val client = IE()
        val (info, data, root) = listOf(listOf(".info", "connected"), listOf("users"), emptyList()).map { Vf(eD(SA(it))) }
        // Kind 1 adds the .info path to one list and the other paths to a second list. Kind 0
        // removes a path from its list. Every run also appends its registration to posted, which
        // gives five entries in run order.
        for (r in listOf(info, data, root)) EventRegistrationRunnable(XC(client), r, 1).run()
        assertEquals(listOf(listOf(info), listOf(data, root)), listOf(client.m.registrations, client.n.registrations))
        EventRegistrationRunnable(XC(client), info, 0).run()
        EventRegistrationRunnable(XC(client), root, 0).run()
        assertEquals(listOf(data), client.n.registrations + client.m.registrations)
        assertEquals(listOf(info, data, root, info, root), client.posted)

        val tree = YM()
        val path = SA(listOf("users"))
        // A plain value yields a single zA event and caches that value at the path. A map yields a
        // single Dv event, and K9 of that map is cached.
        assertEquals(listOf(listOf(zA(Yz.e, path, Xx("a"))), Xx("a")), listOf(ServerDataOperation(tree, path, Xx("a")).call(), tree.g.cache[path]))
        val merge = K9(mapOf("n" to 1))
        assertEquals(listOf(listOf(Dv(Yz.e, path, merge)), merge), listOf(ServerDataOperation(tree, hashMapOf("n" to 1), path).call(), tree.g.cache[path]))
    }

    @Test
    fun smallHoldersHoldWhatTheyAreGiven() {
        // Two holders share one config instance but each gets its own scheduler.
        val (first, second) = listOf(ComponentHolder(), ComponentHolder())
        assertSame(first.config, second.config)
        assertNotSame(first.scheduler, second.scheduler)
        assertTrue(Filter.DEFAULT.matches(null))
        assertEquals("{a}true", VF("a", true).toString())
    }

    @Test
    fun parcelsAndBinderCallsTravelWithTheirCodes() {
        val parcel = Parcel.obtain()
        // Writes the three fields, rewinds the parcel, and reads them back through CREATOR in the
        // same order.
        V40("scan", 42L, 7).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = V40.CREATOR.createFromParcel(parcel)
        assertEquals(listOf<Any?>("scan", 42L, 7), listOf(back.a, back.b, back.c))

        val answer = Py()
        val sent = mutableListOf<Any?>()
        // The fake remote checks the interface token and records the code and the common
        // arguments. It reads an extra long for code 7 and an extra binder for code 8, then
        // replies with no exception and answer.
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
        // The expected list shows the codes 2, 4, 7 and 8 sent in that order, the true flag
        // arriving as the int 1, and every call returning answer.
        assertEquals(List(4) { answer }, listOf(proxy.D(w, "a", 1), proxy.F(w, "b", 2), proxy.G(w, "c", true, 9L), proxy.E(w, "d", 3, answer)))
        assertEquals(listOf<Any?>(2, w, "a", 1, 4, w, "b", 2, 7, w, "c", 1, 9L, 8, w, "d", 3, answer), sent)
    }

    @Test
    fun multiFunctionKindsRunTheirBodies() {
        // MultiFunction runs a different body for each kind. Each case below pairs a target and a
        // kind with an argument and its expected result.
        fun run(target: Any?, kind: Int, arg: Any?) = MultiFunction(target, kind).invoke(arg)
        val self = object : ThisRef {}
        val col = object : CollectionBase {}
        val map = EntryFormatter()
        val child = View(getApplicationContext())
        val group = FrameLayout(getApplicationContext()).apply { addView(child) }
        val seen = mutableListOf<Any?>()
        val boom = IOException("boom")
        fun copy(make: (Any?) -> Any?) = run(object : AboutScreenListContent { override fun invoke(p1: Any?) = make(p1) }, 9, boom)
        val intDescriptor = descriptor("kotlin.Int")
        val provider = object : ListProvider {}
        // Kind 1 puts the list's element before the entry's child views, and kind 6 doubles 3 to
        // 6. Kind 7 takes the substring 1..3 of hello, which is ell. Kinds 8 and 10 return Unit
        // after calling back, with kind 8 passing Unit. Kind 14 formats element 0 as its name, a
        // colon and its descriptor's name.
        assertEquals(
            listOf("(this)", listOf("a", child), "(this Collection)", "k=(this Map)", "called", 6, "ell", Unit, Unit, "x: kotlin.Int", provider),
            listOf(run(self, 0, self), run(listOf("a"), 1, mapOf("k" to group).entries.first()), run(col, 3, col),
                run(map, 4, mapOf("k" to map).entries.first()), run(Callback { "called" }, 5, 1), run(IntLookup { it * 2 }, 6, 3),
                run("hello", 7, 1..3), run(ResumableContinuation { seen += it }, 8, null), run(ActionCallback { seen += "acted" }, 10, null),
                run(object : DescriptorBase(arrayOf("x")) { override fun getElementDescriptor(index: Int) = intDescriptor }, 14, 0), run(provider, 11, emptyList<Any>())))
        assertEquals(listOf(Unit, "acted"), seen)
        // Kind 9 keeps the copy only when its message equals the original's toString, and
        // otherwise returns null.
        assertEquals("java.io.IOException: boom", (copy { IllegalStateException(boom.toString()) } as Throwable).message)
        assertNull(copy { IllegalStateException("other") })

        val cancelled = WorkerState()
        // Kind 2: a CancellationException cancels the future. Another exception fails it with that
        // exception's cause, so get's cause is boom rather than the RuntimeException. A null
        // argument is rejected.
        run(cancelled, 2, CancellationException())
        val failed = WorkerState()
        run(failed, 2, RuntimeException(boom))
        assertTrue(cancelled.future.isCancelled)
        assertSame(boom, assertThrows(Exception::class.java) { failed.future.get() }.cause)
        assertThrows(IllegalArgumentException::class.java) { run(WorkerState(), 2, null) }
    }

    @Test
    fun foregroundStartRunsOnSdk35() {
        val service = Robolectric.buildService(SystemForegroundService::class.java).get()
        val notification = Notification()
        // Uses id 3 and the data-sync type. The service must record the same notification, id and
        // type.
        ForegroundStartRunnable(service, 3, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC).run()
        assertSame(notification, shadowOf(service).lastForegroundNotification)
        assertEquals(listOf(3, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC), listOf(shadowOf(service).lastForegroundNotificationId, service.foregroundServiceType))
    }

    @Test
    fun composeAndAndroidPiecesRunThroughTheRealLibraries() {
        val state = mutableStateOf(0)
        val calls = mutableListOf<Any?>()
        val handles = listOf(
            SnapshotObservers.registerApplyObserver(object : SuspendFunction2 { override fun invoke(p1: Any?, p2: Any?) = calls.add("applied") }),
            SnapshotObservers.registerGlobalWriteObserver(object : AboutScreenListContent { override fun invoke(p1: Any?) = calls.add("written") }))
        // Both observers are disposed in the first pass, so only the first write and the first
        // apply are recorded. The value 2 triggers neither.
        for (v in 1..2) {
            state.value = v
            Snapshot.sendApplyNotifications()
            handles.forEach { it.dispose() }
        }
        shadowOf(Looper.getMainLooper()).idle() // lets the runtime's own apply pass run before the next test
        // A FontFamily created through reflection must give a non-null typeface.
        assertNotNull(FamilyTypefaceReflection().createTypeface(Class.forName("android.graphics.FontFamily").getConstructor().newInstance()))
        // Saves a handle holding k = 1 and restores it into a new handle, so k reads back as 1.
        calls += SavedStateHandle.createHandle(SavedStateHandleProvider(SavedStateHandle(mapOf("k" to 1)), 1).saveState(), null).get<Int>("k")
        val ph = object : PH {}
        VD { p, i -> calls.addAll(listOf(p, i)) }.a(ph, 4)
        // Dispatch reaches the listeners in array order.
        ObserverGroup(arrayOf(LongListener { calls += "first $it" }, LongListener { calls += "second $it" })).dispatch(9)
        assertEquals(listOf("written", "applied", 1, ph, 4, "first 9", "second 9"), calls)
    }

    @Test
    fun settingsKindZeroRemovesTheListenerAndNotifiesOnceWhenNoneRemain() {
        var emptied = 0
        val registry = ListenerRegistry { emptied++ }
        val (a, b) = List(2) { object : RegistryListener {} }
        registry.listeners += listOf(a, b)
        // Removing a and then b empties the registry and notifies once. Removing b a second time
        // neither throws nor notifies again.
        for (listener in listOf(a, b, b)) SettingsActionTask(0, ListenerHandle(registry), listener)()
        assertEquals(listOf(1, 0), listOf(emptied, registry.listeners.size))
    }

    @Test
    fun settingsLastBranchBuildsAnAnnotatedDescriptorEqualToItsTwin() {
        val holder = AnnotationHolder().apply { descriptor += Deprecated("old") }
        // Kind 8 builds a descriptor that carries the holder's annotations, and kind 9 builds one
        // without them. The two still print as Shape(), compare equal and hash the same, so
        // annotations take no part in equality.
        val built = SettingsActionTask(8, "Shape", holder)() as SerialDescriptorImpl
        val twin = SettingsActionTask(9, "Shape", AnnotationHolder())()
        assertEquals(listOf("Shape()", twin, twin.hashCode(), holder.descriptor), listOf(built.toString(), built, built.hashCode(), built.annotations))
    }
}
