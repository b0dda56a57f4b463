package com.vallavo.model

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LanguageItemTest {

    @Test
    fun languagesPairEachNameWithItsCodeFromTheResources() {
        val languages = LanguageItem().getLangauges(RuntimeEnvironment.getApplication())

        assertEquals(listOf("en", "es"), languages.map { it.languageCode })
        assertEquals("Español", languages[1].languageName)
    }
}
