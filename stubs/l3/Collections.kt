// Stand-in for the Kotlin stdlib's collection helpers: an empty set and a read-only list copy
package l3

object q_2 {
    val a: Set<String> = emptySet()
}

object h_2 {
    fun l0(list: List<Any?>): List<Any?> = list.toList()
}
