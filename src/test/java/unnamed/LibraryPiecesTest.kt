package unnamed

import java.io.IOException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingCommand.*
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import kotlinx.serialization.builtins.serializer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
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
        val twin = descriptor("Point", "a" to int, "b" to int)
        assertEquals(listOf(twin, twin.hashCode()), listOf(point, point.hashCode()))
        assertNotEquals(point, descriptor("Point", "x" to int, "y" to descriptor("kotlin.Long")))
        assertSame(Int.serializer(), TypeNames.typeAdapters[Int::class])
        assertNull(TypeNames.typeAdapters[Number::class])
        assertEquals(listOf("Name", "Ssa", "\u01c5x", ""), listOf("name", "\u00dfa", "\u01c6x", "").map(TypeNames::capitalize))
    }

    @Test
    fun coroutinePiecesCancelDisposeAndEmit() = runTest {
        val future = CompletableFuture<Any?>()
        @Suppress("UNCHECKED_CAST") Job().apply { invokeOnCompletion(V5(future, 0) as (Throwable?) -> Unit); cancel() }
        val seen = mutableListOf<Any?>()
        V5(object : Kd { override fun dispose() { seen += "disposed" } }, 1).invoke(null)
        val cause = IOException()
        V5(ik { seen += it }, 2).invoke(cause)
        assertEquals(listOf(true, "disposed", cause), listOf(future.isCancelled) + seen)

        val buffer = arrayOfNulls<Any?>(8)
        val flow = XJ(buffer, 10, 4)
        val emitter = VJ(flow, 13, "v", null)
        buffer[5] = emitter
        VJ(flow, 9, "old", null).dispose()
        assertSame(emitter, buffer[5])
        emitter.dispose()
        assertEquals(listOf(Vn.e, 3), listOf(buffer[5], flow.size))

        val commands = mutableListOf<Any>()
        val collector = FlowCollector<SharingCommand> { commands += it }
        SubscriptionLifecycleCollector(SubscriptionOptions(100, 50)).collect(collector, 1)
        SubscriptionLifecycleCollector(SubscriptionOptions(100, 50)).collect(collector, 0)
        assertEquals(150, currentTime)
        SubscriptionLifecycleCollector(SubscriptionOptions(100, 0)).collect(collector, 0)
        val scope = object : rC<Int> {}
        val value = object : Yh<Int> {}
        RepositoryCollector { commands += it }(scope)
        SourceCollector { commands += it }(value)
        assertEquals(listOf(START, STOP, STOP_AND_RESET_REPLAY_CACHE, STOP_AND_RESET_REPLAY_CACHE, scope, value), commands)
    }

    @Test
    fun httpStepOpensOneExchangeAndRefusesReleasedOrCancelledCalls() {
        fun chain(call: QD, method: String = "GET") = UD(call, null, UD.Request(method), 1, 1, 1)
        val call = QD(Yy(), dg())
        val exchange = V9.a.a(chain(call)).exchange
        assertSame(call.J, exchange)
        assertNotNull(exchange)
        assertEquals("Check failed.", assertThrows(IllegalStateException::class.java) { V9.a.a(chain(call)) }.message)
        val released = QD(Yy(), dg()).apply { H = false }
        assertEquals("released", assertThrows(IllegalStateException::class.java) { V9.a.a(chain(released)) }.message)
        val cancelled = QD(Yy(), dg()).apply { I = true }
        assertThrows(IOException::class.java) { V9.a.a(chain(cancelled)) }
        assertNotNull(cancelled.J)
        val finder = dg(IOException())
        val thrown = assertThrows(jG::class.java) { V9.a.a(chain(QD(Yy(), finder), "POST")) }
        assertEquals(listOf(thrown.b), finder.failures)
    }

    @Test
    fun workRequestClampsIntervalAndFlex() {
        val short = VA(Any::class.java, 10, TimeUnit.MINUTES)
        val request = VA(Any::class.java, 2, TimeUnit.HOURS).b()
        assertEquals(listOf(900000L, 900000L, 7200000L, 7200000L), listOf(short.b.h, short.b.i, request.spec.h, request.spec.i))
        short.b.q = true
        assertThrows(IllegalArgumentException::class.java) { short.b() }
    }

    @Test
    fun realtimeDatabasePiecesRouteByInfoKeyAndStoreServerData() {
        val client = IE()
        val (info, data, root) = listOf(listOf(".info", "connected"), listOf("users"), emptyList()).map { Vf(eD(SA(it))) }
        for (r in listOf(info, data, root)) VC(XC(client), r, 1).run()
        assertEquals(listOf(listOf(info), listOf(data, root)), listOf(client.m.registrations, client.n.registrations))
        VC(XC(client), info, 0).run()
        VC(XC(client), root, 0).run()
        assertEquals(listOf(data), client.n.registrations + client.m.registrations)
        assertEquals(listOf(info, data, root, info, root), client.posted)

        val tree = YM()
        val path = SA(listOf("users"))
        assertEquals(listOf(zA(Yz.e, path, Xx("a"))), VM(tree, path, Xx("a")).call())
        assertEquals(Xx("a"), tree.g.cache[path])
        assertEquals(listOf(Dv(Yz.e, path, K9(mapOf("n" to 1)))), VM(tree, hashMapOf("n" to 1), path).call())
        assertEquals(K9(mapOf("n" to 1)), tree.g.cache[path])
    }

    @Test
    fun smallHoldersHoldWhatTheyAreGiven() {
        val (first, second) = listOf(ComponentHolder(), ComponentHolder())
        assertSame(first.config, second.config)
        assertNotSame(first.scheduler, second.scheduler)
        assertTrue(Filter.DEFAULT.matches(null))
        assertEquals("{a}true", VF("a", true).toString())
    }
}
