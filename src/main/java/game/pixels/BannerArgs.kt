/*
 * Pairs a banner type with an optional Bundle of extra arguments.
 */
package game.pixels

import android.os.Bundle
import com.obnenor.unicorn.activity.fragment.BannerBaseFragment

class BannerArgs(val bannerType: BannerBaseFragment.BannerType, val extra: Bundle?) {

}
