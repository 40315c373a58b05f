/*
 * Holds one id, default 0; equality and hashing compare only it.
 */
package com.xmiles.game.commongamenew.drama.data

data class DramaRecordItem(val id: Long = 0)
