package unnamed

/**
 * Represents a range of values.
 *
 * @param T the type of endpoint which has to be [Comparable].
 */
public interface ClosedRange<T : Comparable<T>> {

    /**
     * The minimum value in the range.
     */
    public val start: T

    /**
     * The maximum value in the range.
     * 此范围的结束部分（包含）。
     */
    public val endInclusive: T

    /**
     * Checks whether the specified [value] belongs to the range.
     * 检查 指定的 [值] 是否属于该范围。
     */
    public operator fun contains(value: T): Boolean = value >= start && value <= endInclusive

    /**
     * Checks whether the range is empty.
     * 检查范围是否为空。
     *
     * The range is empty if its start value is greater than the end value.
     * 如果范围的开始值大于结束值，则范围为空。
     */
    public fun isEmpty(): Boolean = start > endInclusive
}
