/*
 * Holds the text, colors and sizes for a paged header, read from JSON by parse or taken from
 * built-in defaults when no JSON is given. Colors are kept as strings, and the presenter converts
 * them with parseHexColor each time it draws. Text fields may carry HTML font markup, and
 * countDownText is a format pattern. equals, hashCode and toString are written by hand over all
 * seventeen properties, giving value equality. Serializable lets an instance go through Java
 * serialization.
 */
package app.seltanex

import app.video.optStringOrNull
import java.io.Serializable
import org.json.JSONObject

/**
 * Every property is non-null except spinnerColor, which is the only field parse reads with
 * optStringOrNull rather than a throwing getter.
 */
class SeltaNexHeader(
    val bgColor: String,
    val titleText: String,
    val nextButtonText: String,
    val finishButtonText: String,
    val countDownText: String,
    val finishButtonMinWidth: Int,
    val finishButtonMinHeight: Int,
    val nextButtonMinWidth: Int,
    val nextButtonMinHeight: Int,
    val nextButtonColor: String,
    val finishButtonColor: String,
    val pageIndicatorColor: String,
    val pageIndicatorSelectedColor: String,
    val minimumHeaderHeight: Int,
    val closeButtonColor: String,
    val chevronColor: String,
    val spinnerColor: String?
) : Serializable {

    /**
     * The companion is named Parser, so both SeltaNexHeader.parse(...) and
     * SeltaNexHeader.Parser.parse(...) resolve.
     */
    companion object Parser {

        /** Builds a header from JSON; without JSON the default header is returned. */
        fun parse(headerJSON: JSONObject?): SeltaNexHeader {
            // A null argument gives null here so that the elvis at the return supplies the
            // defaults. A non-null object with a required key missing makes getString, getInt or
            // getJSONObject throw JSONException instead of falling back.
            val header: SeltaNexHeader? = if (headerJSON == null) {
                null
            } else {
                // Arguments are positional and must follow the constructor order. Each
                // minimum-size object is read twice, width first and then height. For example,
                // {"width":60,"height":20} under finish_button_minimum_size gives
                // finishButtonMinWidth 60 and finishButtonMinHeight 20.
                SeltaNexHeader(
                    headerJSON.getString("header_background_color"),
                    headerJSON.getString("title_text"),
                    headerJSON.getString("next_button_text"),
                    headerJSON.getString("finish_button_text"),
                    headerJSON.getString("countdown_text"),
                    headerJSON.getJSONObject("finish_button_minimum_size").getInt("width"),
                    headerJSON.getJSONObject("finish_button_minimum_size").getInt("height"),
                    headerJSON.getJSONObject("next_button_minimum_size").getInt("width"),
                    headerJSON.getJSONObject("next_button_minimum_size").getInt("height"),
                    headerJSON.getString("next_button_color"),
                    headerJSON.getString("finish_button_color"),
                    headerJSON.getString("page_indicator_color"),
                    headerJSON.getString("page_indicator_color_selected"),
                    headerJSON.getInt("minimum_header_height"),
                    headerJSON.getString("close_button_color"),
                    headerJSON.getString("chevron_color"),
                    headerJSON.optStringOrNull("spinner_tint_color")
                )
            }

            // This is reached only when headerJSON is null. The default countDownText keeps
            // exactly one %s for String.format in the presenter. Its spinnerColor is non-null, so
            // the presenter's no-color spinner branch runs only for a parsed header whose
            // spinnerColor came back null.
            return header ?: SeltaNexHeader(
                "D9D9D9",
                "<font color='#3a3a3a'>Some websites</font>",
                "<font color='#ffffff'>Next</font>",
                "<font color='#ffffff'>Finish</font>",
                "<font color='#5D5D5D'><b>%s</b></font>",
                60,
                20,
                60,
                20,
                "527FBD",
                "527FBD",
                "AAAAAA",
                "527FBD",
                55,
                "5D5D5D",
                "ffffff",
                "737373"
            )
        }
    }

    /**
     * Compares all seventeen properties, with nullable spinnerColor compared by ==, so two headers
     * parsed from identical JSON are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SeltaNexHeader) return false

        if (bgColor != other.bgColor) return false
        if (titleText != other.titleText) return false
        if (nextButtonText != other.nextButtonText) return false
        if (finishButtonText != other.finishButtonText) return false
        if (countDownText != other.countDownText) return false
        if (finishButtonMinWidth != other.finishButtonMinWidth) return false
        if (finishButtonMinHeight != other.finishButtonMinHeight) return false
        if (nextButtonMinWidth != other.nextButtonMinWidth) return false
        if (nextButtonMinHeight != other.nextButtonMinHeight) return false
        if (nextButtonColor != other.nextButtonColor) return false
        if (finishButtonColor != other.finishButtonColor) return false
        if (pageIndicatorColor != other.pageIndicatorColor) return false
        if (pageIndicatorSelectedColor != other.pageIndicatorSelectedColor) return false
        if (minimumHeaderHeight != other.minimumHeaderHeight) return false
        if (closeButtonColor != other.closeButtonColor) return false
        if (chevronColor != other.chevronColor) return false
        if (spinnerColor != other.spinnerColor) return false

        return true
    }

    /**
     * Combines the same seventeen properties, in the same order as equals, with the multiplier 31,
     * so equal headers get equal hashes. A null spinnerColor contributes 0.
     */
    override fun hashCode(): Int {
        var result = bgColor.hashCode()
        result = 31 * result + titleText.hashCode()
        result = 31 * result + nextButtonText.hashCode()
        result = 31 * result + finishButtonText.hashCode()
        result = 31 * result + countDownText.hashCode()
        result = 31 * result + finishButtonMinWidth.hashCode()
        result = 31 * result + finishButtonMinHeight.hashCode()
        result = 31 * result + nextButtonMinWidth.hashCode()
        result = 31 * result + nextButtonMinHeight.hashCode()
        result = 31 * result + nextButtonColor.hashCode()
        result = 31 * result + finishButtonColor.hashCode()
        result = 31 * result + pageIndicatorColor.hashCode()
        result = 31 * result + pageIndicatorSelectedColor.hashCode()
        result = 31 * result + minimumHeaderHeight.hashCode()
        result = 31 * result + closeButtonColor.hashCode()
        result = 31 * result + chevronColor.hashCode()
        result = 31 * result + (spinnerColor?.hashCode() ?: 0)
        return result
    }

    /**
     * None of these three methods is generated. A property added to the constructor must be added
     * here, in equals and in hashCode.
     */
    override fun toString(): String {
        return "SeltaNexHeader(bgColor=$bgColor, titleText=$titleText, nextButtonText=$nextButtonText, finishButtonText=$finishButtonText, countDownText=$countDownText, finishButtonMinWidth=$finishButtonMinWidth, finishButtonMinHeight=$finishButtonMinHeight, nextButtonMinWidth=$nextButtonMinWidth, nextButtonMinHeight=$nextButtonMinHeight, nextButtonColor=$nextButtonColor, finishButtonColor=$finishButtonColor, pageIndicatorColor=$pageIndicatorColor, pageIndicatorSelectedColor=$pageIndicatorSelectedColor, minimumHeaderHeight=$minimumHeaderHeight, closeButtonColor=$closeButtonColor, chevronColor=$chevronColor, spinnerColor=$spinnerColor)"
    }


}
