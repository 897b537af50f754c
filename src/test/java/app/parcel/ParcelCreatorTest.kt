/*
 * Checks a ParcelCreator round trip on the Score data class. ScoreCreator writes level and then
 * name, and createFromParcel reads them back in that same order. The default newArray throws
 * NotImplementedError. BinaryClassMarker on Score is not visible to runtime reflection.
 */
package app.parcel

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParcelCreatorTest {

    @BinaryClassMarker
    @RepeatableMarker
    @RepeatableMarker
    data class Score(val level: Int, val name: @BinaryMarker String) {
        @ParcelSourceMarker
        val label: @SourceTypeMarker String get() = "$name:$level"
    }

    object ScoreCreator : ParcelCreator<Score> {
        override fun Score.writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(level)
            parcel.writeString(name)
        }

        /**
         * Reads must match the write order: Int first, then String; the !! fails if the name was
         * written as null.
         */
        override fun createFromParcel(parcel: Parcel) = Score(parcel.readInt(), parcel.readString()!!)
    }

    @Test
    fun writesAndReadsBack() {
        val parcel = Parcel.obtain()
        // writeToParcel is an extension declared inside ScoreCreator, so it can only be called
        // inside with(ScoreCreator).
        with(ScoreCreator) { Score(7, "merge").writeToParcel(parcel, 0) }
        // Writing leaves the position at the end of the data, so it must go back to 0 before
        // reading.
        parcel.setDataPosition(0)
        assertEquals(Score(7, "merge"), ScoreCreator.createFromParcel(parcel))
        parcel.recycle()
    }

    @Test(expected = NotImplementedError::class)
    fun newArrayThrowsUnlessOverridden() {
        ScoreCreator.newArray(2)
    }

    @Test
    fun markersAreHiddenFromRuntimeReflection() {
        assertTrue(Score::class.java.annotations.none { it is BinaryClassMarker })
    }
}
