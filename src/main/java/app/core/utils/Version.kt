/*
 * Parses a dotted version string into a list of integers and orders versions by that list.
 * Whitespace is removed, each part keeps only its leading digits, parts with none are dropped, and
 * trailing zeros are stripped, so "1.2.0" and "1.2" compare and hash alike. Every comparison goes
 * through compareSubversions, which pads the shorter list with zeros.
 */
package app.core.utils

class Version(private val versionString: String) : Comparable<Version> {

    private val subversions = mutableListOf<Int>()

    init {
        parse()
    }

    private fun parse() {
        // E.g. " 1.2 .3b" becomes "1.2.3b" and splits into "1", "2", "3b".
        val versionParts = versionString.replace("\\s".toRegex(), "").split(".")
        val outerList = versionParts.fold(mutableListOf<Int>()) { holder, versionPart ->
            val isInt = isDigits(versionPart)
            when (isInt) {
                true -> {
                    holder.add(parseSubversion(versionPart))
                    holder
                }

                else -> {
                    // Mixed parts like "3beta" keep only their leading digits
                    var i = 0
                    while (versionPart.length - 1 >= i && Character.isDigit(versionPart[i])) {
                        i++
                    }
                    // A part with no leading digit, such as "beta", adds nothing, so "1.beta.2"
                    // parses as [1, 2].
                    if (i > 0) {
                        holder.add(parseSubversion(versionPart.substring(0, i)))
                    }
                    holder
                }
            }
        }
        subversions.addAll(outerList)
        // Trailing zeros carry no meaning, so "1.0" equals "1"
        while (subversions.isNotEmpty() && subversions.lastIndexOf(0) == subversions.size - 1) {
            subversions.removeAt(subversions.lastIndexOf(0))
        }
    }

    override fun compareTo(other: Version): Int {
        return when {
            isEqualTo(other) -> 0
            isLowerThan(other) -> -1
            else -> 1
        }
    }

    override fun equals(other: Any?): Boolean {
        // Versions with the same parsed numbers are equal even when their text differs.
        return other is Version && isEqualTo(other) || super.equals(other)
    }

    fun isAtLeast(otherVersion: Version): Boolean {
        return compareSubversions(this.subversions, otherVersion.subversions) >= 0
    }

    fun isAtLeast(otherVersion: String): Boolean = isAtLeast(Version(otherVersion))

    /**
     * Built only from the parsed numbers, so versions that compare equal share a hash.
     */
    override fun hashCode(): Int = 31 + subversions.hashCode()

    fun isEqualTo(otherVersion: Version): Boolean {
        return compareSubversions(this.subversions, otherVersion.subversions) == 0
    }

    fun isLowerThan(otherVersion: Version): Boolean {
        return compareSubversions(this.subversions, otherVersion.subversions) < 0
    }

    fun isAtMost(otherVersion: Version): Boolean = compareSubversions(this.subversions, otherVersion.subversions) <= 0

    fun isAtMost(otherVersion: String): Boolean = isAtMost(Version(otherVersion))

    /**
     * Returns the text as given, whitespace included, not the parsed form.
     */
    override fun toString(): String = versionString
}
