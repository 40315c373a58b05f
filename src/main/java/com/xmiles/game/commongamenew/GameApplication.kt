/*
 * Keeps the running Application in a static field so that code without a Context can get one
 * through getContext.
 */
package com.xmiles.game.commongamenew

import android.app.Application
import android.content.Context

class GameApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Calling getContext before this assignment throws, because the field is lateinit.
        application = this
    }

    companion object {
        private lateinit var application: GameApplication

        @JvmStatic
        fun getContext(): Context = application
    }
}
