/*
 * Pins transformAndFillEmptyData with two rows and three columns: pages hold six, inputs 0 to 5
 * come out 0, 3, 1, 4, 2, 5, and the last page is padded with nulls.
 */
package com.telrelio

import com.telrelio.baseList.GridPageDataUtils
import org.junit.Assert.assertEquals
import org.junit.Test

class GridPageDataUtilsTest {

    @Test
    fun eachPageIsReorderedAndTheLastOneFilledWithEmpties() {
        assertEquals(listOf(0, 3, 1, 4, 2, 5, 6, null, null, null, null, null),
            GridPageDataUtils.transformAndFillEmptyData((0..6).toList(), 2, 3))
        // Four inputs still take six places; where 4 and 5 would go, null.
        assertEquals(listOf(0, 3, 1, null, 2, null), GridPageDataUtils.transformAndFillEmptyData((0..3).toList(), 2, 3))
        assertEquals(listOf(0, 3, 1, 4, 2, 5), GridPageDataUtils.transformAndFillEmptyData((0..5).toList(), 2, 3))
        assertEquals(emptyList<Int?>(), GridPageDataUtils.transformAndFillEmptyData(emptyList<Int>(), 2, 3))
    }

    @Test(expected = IllegalArgumentException::class)
    fun aZeroRowOrColumnIsRefused() {
        GridPageDataUtils.transformAndFillEmptyData(listOf(1), 0, 3)
    }
}
