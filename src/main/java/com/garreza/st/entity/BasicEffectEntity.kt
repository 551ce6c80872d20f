/*
 * Immutable value holding an effect's description, type, strength and mode; toString prints all
 * four fields.
 */
package com.garreza.st.entity

data class BasicEffectEntity(
    val des: String,
    val type: Int,
    val strength: Float,
    val mode: Int
) {
    override fun toString(): String =
        "BasicEffectEntity(des='$des', type=$type, strength=$strength, mode=$mode)"
}
