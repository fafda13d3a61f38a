package app.di

import com.obnenor.unicorn.activity.fragment.AdsPopoverDialog
import com.obnenor.unicorn.activity.fragment.ArtFragment
import com.obnenor.unicorn.activity.fragment.BannerDailyPicFragment
import com.obnenor.unicorn.activity.fragment.BannerFlowFragment
import com.obnenor.unicorn.activity.fragment.CameraFragment
import com.obnenor.unicorn.activity.fragment.DailyPicPopoverDialog
import com.obnenor.unicorn.activity.fragment.GamePremiumDialog
import com.obnenor.unicorn.activity.fragment.ImagesFragment
import com.obnenor.unicorn.activity.fragment.ImportedImagesFragment
import com.obnenor.unicorn.activity.fragment.LibraryFragment
import com.obnenor.unicorn.activity.fragment.MainFragment
import com.obnenor.unicorn.activity.fragment.MyArtWorkFragment
import com.obnenor.unicorn.activity.fragment.PremiumFragment
import com.obnenor.unicorn.activity.fragment.SeasonGameFragment
import com.obnenor.unicorn.activity.fragment.SharingFragment
import com.obnenor.unicorn.activity.fragment.UnlockPictureRewardDialog
import com.obnenor.unicorn.activity.fragment.VideoLoadingDialog
import com.obnenor.unicorn.create_chooser.CreateChooserDialog
import com.obnenor.unicorn.finishnow.FinishNowFragment
import com.obnenor.unicorn.game_complete.GameCompleteDialog
import com.obnenor.unicorn.games.GamesFragment
import com.obnenor.unicorn.intro.OnBoardingFragment
import com.obnenor.unicorn.promo.ToolInAppDialog
import com.obnenor.unicorn.promo.reward.multiply.MultiplyToolRewardDialog
import com.obnenor.unicorn.promo.reward.simple.SimpleToolRewardDialog
import com.obnenor.unicorn.splash.SplashFragment
import com.obnenor.unicorn.splash.VideoSplashFragment
import com.obnenor.unicorn.tweak.TweakFragment

/**
 * There is one inject method per fragment or dialog class. Every method has a distinct name, so no
 * call depends on overload resolution. A new screen that needs dependencies needs its own entry
 * here. Parameter names vary between fragment and dialog, but the declared class is what each
 * method accepts.
 */
interface FragmentInjector {

    fun injectLibraryFragment(fragment: LibraryFragment)

    fun injectImportedImagesFragment(fragment: ImportedImagesFragment)

    fun injectArtFragment(fragment: ArtFragment)

    fun injectCameraFragment(fragment: CameraFragment)

    fun injectDailyPicPopoverDialog(fragment: DailyPicPopoverDialog)

    fun injectAdsPopoverDialog(fragment: AdsPopoverDialog)

    fun injectImagesFragment(fragment: ImagesFragment)

    fun injectMyArtWorkFragment(fragment: MyArtWorkFragment)

    fun injectBannerDailyPicFragment(fragment: BannerDailyPicFragment)

    fun injectToolInAppDialog(fragment: ToolInAppDialog)

    fun injectMultiplyToolRewardDialog(fragment: MultiplyToolRewardDialog)

    fun injectSimpleToolRewardDialog(fragment: SimpleToolRewardDialog)

    fun injectOnBoardingFragment(fragment: OnBoardingFragment)

    fun injectBannerFlowFragment(fragment: BannerFlowFragment)

    fun injectGamePremiumDialog(fragment: GamePremiumDialog)

    fun injectFinishNowFragment(dialog: FinishNowFragment)

    fun injectVideoLoadingDialog(dialog: VideoLoadingDialog)

    fun injectUnlockPictureRewardDialog(fragment: UnlockPictureRewardDialog)

    fun injectGameCompleteDialog(dialog: GameCompleteDialog)

    fun injectCreateChooserDialog(dialog: CreateChooserDialog)

    fun injectGamesFragment(fragment: GamesFragment)

    fun injectTweakFragment(fragment: TweakFragment)

    fun injectVideoSplashFragment(dialog: VideoSplashFragment)

    fun injectSplashFragment(dialog: SplashFragment)

    fun injectSharingFragment(fragment: SharingFragment)

    fun injectPremiumFragment(fragment: PremiumFragment)

    fun injectMainFragment(fragment: MainFragment)

    fun injectSeasonGameFragment(fragment: SeasonGameFragment)

}
