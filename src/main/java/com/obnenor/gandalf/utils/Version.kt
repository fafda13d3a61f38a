package com.obnenor.gandalf.utils

/**
 * Represents one version of an application or library, parsed from a dot-separated
 * string into a list of numeric subversions. Trailing zero subversions are ignored.
 */
class Version(versionString: String) : Comparable<Version> {

    /**
     * Kept raw for toString, so equal versions such as "1.0" and "1" may print differently.
     */
    private val source = versionString

    /** Ordered list of version subparts. Example: 1.2.3.4 would contain 1, 2, 3, 4. */
    private val subversions: MutableList<Int> = mutableListOf()

    init {
        parse()
    }

    /** Parses [source] into [subversions]. */
    private fun parse() {
        val tokens = source.replace(Regex("\\s"), "")
            .split(".")
        val stripped = mutableListOf<Int>()

        // A token that starts with a non-digit, or is empty, adds nothing and shifts later parts
        // left: "1.b2.3" parses as [1, 3].
        for (    token in tokens) {
            /* purely numeric tokens are taken whole; otherwise only their leading digits are used */
            if (token.isDigits()) {
                stripped.add(token.parseNumber())
            } else {
                // "3beta" contributes 3.
                for (i in 0..token.length - 1) {
                    if (!token[i].isDigit()) {
                        if (i > 0) stripped.add(token.substring(0, i).parseNumber())
                        break
                    }
                }
            }
        }

        subversions.addAll(stripped)

        while (subversions.isNotEmpty() && subversions.lastIndexOf(0) == subversions.size - 1) {
            subversions.removeAt(subversions.lastIndexOf(0))
        }
    }

    override fun compareTo(other: Version): Int {
        // Consistent with equals, so sorted collections treat "1.0" and "1" as the same key.
        return if (isEqualTo(other)) 0 else if (isLessThan(other)) -1 else 1
    }

    /** Returns true if this version is equal to or higher than [otherVersion]. */
    fun isAtLeast(otherVersion: Version): Boolean {
        return compareSubversions(this.subversions, otherVersion.subversions) >= 0
    }

    /** Returns true if this version is equal to or higher than [otherVersion]. */
    fun isAtLeast(otherVersion: String): Boolean {
        return isAtLeast(Version(otherVersion))
    }

    /** Returns true if this version is identical to [otherVersion]. */
    fun isEqualTo(otherVersion: Version): Boolean {
        return compareSubversions(this.subversions, otherVersion.subversions) == 0
    }

    override fun equals(o: Any?): Boolean {
        // Falls back to identity for non-Version arguments.
        return (o is Version && isEqualTo(o) || super.equals(o))
    }

    /** Returns true if this version is lower than [otherVersion]. */
    fun isLessThan(otherVersion: Version): Boolean {
        return compareSubversions(this.subversions, otherVersion.subversions) < 0
    }

    /** Returns true if this version is equal to or lower than [otherVersion]. */
    fun isAtMost(otherVersion: Version): Boolean {
        return compareSubversions(this.subversions, otherVersion.subversions) <= 0
    }

    /** Returns true if this version is equal to or lower than [otherVersion]. */
    fun isAtMost(otherVersion: String): Boolean {
        return isAtMost(Version(otherVersion))
    }

    override fun hashCode(): Int {
        val prime = 31
        var result = 1
        // Trailing zeros are already stripped, so equal versions hash alike.
        result = prime * result + (subversions.hashCode())
        return result
    }

    /** @return [String] representation of this version string. */
    override fun toString(): String {
        return source
    }
}
