/*
 * Lists the fragment and dialog classes that can have members injected, each with its own method.
 * A screen passes itself, and Kotlin resolves the overload by the argument's static type, picking
 * the most specific listed class. So a subclass of a listed screen that calls inject(this) without
 * its own entry binds to its parent's overload. It then receives only the members the parent
 * declares.
 */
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
 * There is one inject method per fragment or dialog class: overloads of inject, picked by the
 * caller's class, except injectDailyPicPopoverDialog. A new screen that needs dependencies needs
 * its own entry here. Parameter names vary between fragment and dialog, but the declared class is
 * what each method accepts.
 */
interface FragmentInjector {

    fun inject(fragment: LibraryFragment)

    fun inject(fragment: ImportedImagesFragment)

    fun inject(fragment: ArtFragment)

    fun inject(fragment: CameraFragment)

    /**
     * From DailyPicPopoverDialog, inject(this) finds no matching overload unless that class is a
     * subclass of another listed type. The dialog has to call this name.
     */
    fun injectDailyPicPopoverDialog(fragment: DailyPicPopoverDialog)

    fun inject(fragment: AdsPopoverDialog)

    fun inject(fragment: ImagesFragment)

    fun inject(fragment: MyArtWorkFragment)

    fun inject(fragment: BannerDailyPicFragment)

    fun inject(fragment: ToolInAppDialog)

    fun inject(fragment: MultiplyToolRewardDialog)

    fun inject(fragment: SimpleToolRewardDialog)

    fun inject(fragment: OnBoardingFragment)

    fun inject(fragment: BannerFlowFragment)

    fun inject(fragment: GamePremiumDialog)

    fun inject(dialog: FinishNowFragment)

    fun inject(dialog: VideoLoadingDialog)

    fun inject(fragment: UnlockPictureRewardDialog)

    fun inject(dialog: GameCompleteDialog)

    fun inject(dialog: CreateChooserDialog)

    fun inject(fragment: GamesFragment)

    fun inject(fragment: TweakFragment)

    /**
     * If one of these two splash classes extends the other, each still resolves to its own exact
     * overload, because Kotlin prefers the most specific parameter type.
     */
    fun inject(dialog: VideoSplashFragment)

    fun inject(dialog: SplashFragment)

    fun inject(fragment: SharingFragment)

    fun inject(fragment: PremiumFragment)

    fun inject(fragment: MainFragment)

    fun inject(fragment: SeasonGameFragment)

}
