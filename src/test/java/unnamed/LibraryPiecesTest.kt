package unnamed

import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import kotlinx.serialization.builtins.serializer
import org.junit.Assert.*
import org.junit.Test

class LibraryPiecesTest {
    private fun descriptor(name: String, vararg elements: Pair<String, SerialDescriptor>) = SerialDescriptorImpl(
        name, DescriptorKind.SUBTYPES, elements.size, emptyList<Any>(),
        SerialDescriptorBuilder().apply {
            for ((n, d) in elements) { names += n; descriptors += d; elementAnnotations += emptyList<Annotation>(); optionals += false }
        })

    @Test
    fun serialDescriptorsPrintCompareAndHash() {
        val int = descriptor("kotlin.Int")
        val point = descriptor("Point", "x" to int, "y" to int)
        assertEquals("Point(x: kotlin.Int, y: kotlin.Int)", point.toString())
        assertEquals(mapOf("x" to 0, "y" to 1), point.indices)
        val twin = descriptor("Point", "a" to int, "b" to int)
        assertEquals(point, twin)
        assertEquals(point.hashCode(), twin.hashCode())
        assertNotEquals(point, descriptor("Point", "x" to int))
        assertNotEquals(point, descriptor("Point", "x" to int, "y" to descriptor("kotlin.Long")))

        assertSame(Int.serializer(), TypeNames.typeAdapters[Int::class])
        assertEquals("kotlin.time.Duration", (TypeNames.typeAdapters[CustomValue::class] as kotlinx.serialization.KSerializer<*>).descriptor.serialName)
        assertNull(TypeNames.typeAdapters[Number::class])
        assertEquals(listOf("Name", "Ssa", "\u01c5x", "1a", ""), listOf("name", "\u00dfa", "\u01c6x", "1a", "").map(TypeNames::capitalize))
    }

    @Test
    fun coroutinePiecesCancelDisposeAndEmit() = runTest {
        val future = CompletableFuture<Any?>()
        Job().apply { @Suppress("UNCHECKED_CAST") invokeOnCompletion(V5(future, 0) as (Throwable?) -> Unit); cancel() }
        assertTrue(future.isCancelled)
        var disposed = false
        V5(object : Kd { override fun dispose() { disposed = true } }, 1).invoke(null)
        assertTrue(disposed)
        var seen: Throwable? = null
        val handler = ik { seen = it }
        val cause = IOException("x")
        V5(handler, 2).invoke(cause)
        assertSame(cause, seen)
        assertTrue(V5(handler, 2).toString().startsWith("InvokeOnCancel[" + handler.javaClass.simpleName + "@"))

        val buffer = arrayOfNulls<Any?>(8)
        val flow = XJ(buffer, 10, 4)
        val emitter = VJ(flow, 13, "v", null)
        buffer[5] = emitter
        VJ(flow, 9, "old", null).dispose()
        assertSame(emitter, buffer[5])
        emitter.dispose()
        assertSame(Vn.e, buffer[5])
        assertEquals(3, flow.size)

        val commands = mutableListOf<SharingCommand>()
        val collector = FlowCollector<SharingCommand> { commands += it }
        SubscriptionLifecycleCollector(SubscriptionOptions(100, 50)).collect(collector, 1)
        SubscriptionLifecycleCollector(SubscriptionOptions(100, 50)).collect(collector, 0)
        assertEquals(150, currentTime)
        SubscriptionLifecycleCollector(SubscriptionOptions(100, 0)).collect(collector, 0)
        assertEquals(listOf(SharingCommand.START, SharingCommand.STOP, SharingCommand.STOP_AND_RESET_REPLAY_CACHE, SharingCommand.STOP_AND_RESET_REPLAY_CACHE), commands)

        val got = mutableListOf<Any>()
        val scope = object : rC<Int> {}
        val value = object : Yh<Int> {}
        RepositoryCollector { got += it }(scope)
        SourceCollector { got += it }(value)
        assertEquals(listOf(scope, value), got)
    }

    @Test
    fun httpStepOpensOneExchangeAndRefusesReleasedOrCancelledCalls() {
        val call = QD(Yy(), dg())
        val chain = UD(call, null, UD.Request("GET"), 10, 10, 10)
        val response = V9.a.a(chain)
        assertNotNull(response.exchange)
        assertSame(response.exchange, call.E)
        assertSame(call.E, call.J)
        assertEquals("Check failed.", assertThrows(IllegalStateException::class.java) { V9.a.a(chain) }.message)
        val released = QD(Yy(), dg()).apply { H = false }
        assertEquals("released", assertThrows(IllegalStateException::class.java) { V9.a.a(UD(released, null, chain.e, 1, 1, 1)) }.message)
        val cancelled = QD(Yy(), dg()).apply { I = true }
        assertThrows(IOException::class.java) { V9.a.a(UD(cancelled, null, chain.e, 1, 1, 1)) }
        assertNotNull(cancelled.J)
        val refused = IOException("refused")
        val finder = dg(refused)
        assertSame(refused, assertThrows(jG::class.java) { V9.a.a(UD(QD(Yy(), finder), null, UD.Request("POST"), 1, 1, 1)) }.b)
        assertEquals(listOf(refused), finder.failures)
    }

    @Test
    fun workRequestClampsIntervalAndFlex() {
        val short = VA(Any::class.java, 10, TimeUnit.MINUTES)
        assertEquals(listOf(900000L, 900000L), listOf(short.b.h, short.b.i))
        val request = VA(Any::class.java, 2, TimeUnit.HOURS).b()
        assertEquals(listOf(7200000L, 7200000L), listOf(request.spec.h, request.spec.i))
        short.b.q = true
        assertThrows(IllegalArgumentException::class.java) { short.b() }
    }

    @Test
    fun realtimeDatabasePiecesRouteByInfoKeyAndStoreServerData() {
        val client = IE()
        val info = Vf(eD(SA(listOf(".info", "connected"))))
        val data = Vf(eD(SA(listOf("users"))))
        val root = Vf(eD(SA(emptyList())))
        for (r in listOf(info, data, root)) VC(XC(client), r, 1).run()
        assertEquals(listOf(info), client.m.registrations)
        assertEquals(listOf(data, root), client.n.registrations)
        VC(XC(client), info, 0).run()
        VC(XC(client), root, 0).run()
        assertEquals(listOf(data), client.n.registrations + client.m.registrations)
        assertEquals(listOf(info, data, root, info, root), client.posted)

        val tree = YM()
        val path = SA(listOf("users"))
        assertEquals(listOf(zA(Yz.e, path, Xx("a"))), VM(tree, path, Xx("a")).call())
        assertEquals(Xx("a"), tree.g.cache[path])
        assertEquals(listOf(Dv(Yz.e, path, K9(hashMapOf("n" to 1)))), VM(tree, hashMapOf("n" to 1), path).call())
        assertEquals(K9(mapOf("n" to 1)), tree.g.cache[path])

        val visited = mutableListOf<Any>()
        object : V6() { override fun X(key: T6, node: Xx) { visited += key; visited += node } }.N(T6("k"), Xx(1))
        assertEquals(listOf(T6("k"), Xx(1)), visited)
    }

    @Test
    fun smallHoldersHoldWhatTheyAreGiven() {
        val first = ComponentHolder()
        val second = ComponentHolder()
        assertSame(first.config, second.config)
        assertNotSame(first.scheduler, second.scheduler)
        assertSame(String::class.java, ClassHolder(String::class.java).cls)
        assertTrue(Filter.DEFAULT.matches(null))
        assertEquals("{a}true", VF("a", true).toString())
        assertEquals("{null}false", VF(null, false).toString())
    }
}
