/*
 * Declares one inject method for each of 28 fragment and dialog classes, covering screens from
 * splash and onboarding through the picture library, reward popups and sharing. Each method takes
 * the screen object as its only argument and returns nothing, so anything it supplies is set on
 * that object. Unlike ActivityComponent and AppComponent, it declares no getters, so nothing can
 * be looked up from it by type. A screen receives dependencies only through its own inject call.
 */
package com.obnenor.unicorn.di.component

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

interface FragmentComponent {
    /**
     * Each class has its own method name rather than an overload of one name, so the call picks
     * its target by name, and the argument must be of that class or a subclass of it.
     */
    fun injectBannerDailyPicFragment(bannerDailyPicFragment: BannerDailyPicFragment)
    fun injectCreateChooserDialog(createChooserDialog: CreateChooserDialog)
    fun injectCameraFragment(cameraFragment: CameraFragment)
    fun injectGamesFragment(gamesFragment: GamesFragment)
    fun injectImagesFragment(imageInterface: ImagesFragment)
    fun injectLibraryFragment(libraryFragment: LibraryFragment)
    fun injectArtFragment(artFragment: ArtFragment)
    fun injectImportedImagesFragment(importedImagesFragment: ImportedImagesFragment)
    fun injectSharingFragment(sharingFragment: SharingFragment)
    fun injectMyArtWorkFragment(myArtWorkFragment: MyArtWorkFragment)
    fun injectMainFragment(mainFragment: MainFragment)
    fun injectPremiumFragment(premiumFragment: PremiumFragment)
    /**
     * SplashFragment, VideoSplashFragment and OnBoardingFragment are injected through separate
     * methods, so a caller that swaps one splash screen for another must switch its inject call as
     * well.
     */
    fun injectSplashFragment(premiumFragment: SplashFragment)
    fun injectVideoSplashFragment(videoSplashFragment: VideoSplashFragment)
    fun injectOnBoardingFragment(onBoardingFragment: OnBoardingFragment)
    fun injectSeasonGameFragment(seasonGameFragment: SeasonGameFragment)
    /**
     * The promo and reward dialogs below each have their own method. A dialog class that is not
     * listed here, and is not a subclass of a listed one, has no inject method to go through.
     */
    fun injectToolInAppDialog(toolIAPDialog: ToolInAppDialog)
    fun injectGameCompleteDialog(gameCompleteDialog: GameCompleteDialog)
    fun injectSimpleToolRewardDialog(simpleToolRewardDialog: SimpleToolRewardDialog)
    fun injectMultiplyToolRewardDialog(multiplyToolRewardDialog: MultiplyToolRewardDialog)
    fun injectAdsPopoverDialog(adsPopoverDialog: AdsPopoverDialog)
    fun injectDailyPicPopoverDialog(dailyPicPopoverDialog: DailyPicPopoverDialog)
    fun injectUnlockPictureRewardDialog(unlockPictureRewardDialog: UnlockPictureRewardDialog)
    fun injectFinishNowFragment(finishNowFragment: FinishNowFragment)
    fun injectVideoLoadingDialog(videoLoadingDialog: VideoLoadingDialog)
    fun injectBannerFlowFragment(bannerFlowFragment: BannerFlowFragment)
    fun injectGamePremiumDialog(gamePremiumDialog: GamePremiumDialog)
    fun injectTweakFragment(tweakFragment: TweakFragment)
}
