/*
 * Reorders a list page by page into column-major order, so a grid filled column by column shows
 * items row by row, padding with nulls.
 */
package com.telrelio.baseList

object GridPageDataUtils {

    /**
     * 将源数据进行转换，按照每页顺序显示数据
     * 如果不足，补充空数据
     */
    fun <T> transformAndFillEmptyData(srcList: List<T>, row: Int, column: Int): ArrayList<T?> {
        require(!(row == 0 || column == 0)) { "row and column must no null" }
        val destList = ArrayList<T?>()
        val size = srcList.size
        if (size == 0) return destList
        // Fewer items than one page still yield a full page of slots.
        var destSize = row * column     //总共有的位置
        //数量不满一页时，补充空位置至一页，保证界面上数据能够按顺序显示
        if (size >= destSize) {
            // For example, 7 items with 6 slots per page round up to 12 slots.
            if (size % destSize != 0) destSize = (size / destSize + 1) * destSize //补足最后一页的空位置
            else destSize = size//如果是正好，则不需要补充空位置
        }
        for (i in 0 until destSize) {
            val pre = i / (row * column)
            val currentPreCount = i % (row * column)
            // With row 2 and column 3, slots 0 to 5 take source indexes 0, 3, 1, 4, 2, 5.
            val index = if (currentPreCount % row == 0) {
                currentPreCount / row + pre * row * column
            } else {
                currentPreCount / row + pre * row * column + currentPreCount % row * column
            }
            destList.add(if (index < srcList.size) srcList[index] else null)
        }
        return destList
    }
}
