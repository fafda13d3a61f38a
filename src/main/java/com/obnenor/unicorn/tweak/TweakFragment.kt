package com.obnenor.unicorn.tweak

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat

import app.billing.BillingManager

import com.jakewharton.rxbinding2.widget.RxTextView

import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.activity.fragment.BaseFragment

import app.monetization.PurchaseManager

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import billing.Purchase2


class TweakFragment : BaseFragment<TweakView, TweakPresenter>(), TweakView {

    @Inject
    override lateinit var presenter: TweakPresenter


    @Inject
    lateinit var inAppManager : PurchaseManager

    private val unconsumedPurchases = mutableListOf<Purchase2>()

    private fun initProductsSelector() {
        val productsAdapter = ArrayAdapter<String>(context!!, android.R.layout.simple_spinner_item)
        productsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.a1)!!.adapter = productsAdapter

        compositeDisposable.add(inAppManager.getUnconsumedPurchases()
                .distinctUntilChanged()
                .subscribe { list ->
                    if (list.isEmpty())
                        return@subscribe

                    unconsumedPurchases.clear()
                    unconsumedPurchases.addAll(list)
                    productsAdapter.clear()
                    productsAdapter.addAll(
                        list.map {
                            it.firstProductId
                        }
                    )
                })

        BillingManager.inApps.restorePurchases()

        requireView().findViewById<Button>(R.id.l)!!.setOnClickListener {
           val selectedPurchase = unconsumedPurchases[requireView().findViewById<Spinner>(R.id.a1)!!.selectedItemPosition]
           BillingManager.inApps.consumePurchase(selectedPurchase)
            productsAdapter.remove(selectedPurchase.firstProductId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createFragmentComponent().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.m)!!.setOnClickListener { (activity as? MainActivity)?.navigator() }

        requireView().findViewById<Button>(R.id.C)!!.setOnClickListener {
            presenter.showMediationDebug()
        }

        requireView().findViewById<SwitchCompat>(R.id.g1)!!.isChecked = presenter.fakePurchase
        requireView().findViewById<SwitchCompat>(R.id.g1)!!.setOnCheckedChangeListener { _, isChecked ->
            presenter.fakePurchase = isChecked
        }

        requireView().findViewById<SwitchCompat>(R.id.l1)!!.isChecked = presenter.stageGandalf
        requireView().findViewById<SwitchCompat>(R.id.l1)!!.setOnCheckedChangeListener { _, isChecked ->
            presenter.stageGandalf = isChecked
        }

        requireView().findViewById<SwitchCompat>(R.id.k1)!!.isChecked = presenter.stageContent
        requireView().findViewById<SwitchCompat>(R.id.k1)!!.setOnCheckedChangeListener { _, isChecked ->
            presenter.stageContent = isChecked
        }

        requireView().findViewById<SwitchCompat>(R.id.j1)!!.isChecked = presenter.skipRewardedVideo
        requireView().findViewById<SwitchCompat>(R.id.j1)!!.setOnCheckedChangeListener { _, isChecked ->
            presenter.skipRewardedVideo = isChecked
        }

        requireView().findViewById<SwitchCompat>(R.id.i1)!!.isChecked = presenter.skipInter
        requireView().findViewById<SwitchCompat>(R.id.i1)!!.setOnCheckedChangeListener { _, isChecked ->
            presenter.skipInter = isChecked
        }

        requireView().findViewById<SwitchCompat>(R.id.h1)!!.isChecked = presenter.showDrawAllBtn
        requireView().findViewById<SwitchCompat>(R.id.h1)!!.setOnCheckedChangeListener { _, isChecked ->
            presenter.showDrawAllBtn = isChecked
        }

        requireView().findViewById<AppCompatEditText>(R.id.Z)!!.setText(presenter.bombsCredit.toString())
        compositeDisposable.add(RxTextView.textChangeEvents(requireView().findViewById<AppCompatEditText>(R.id.Z))
                .distinctUntilChanged()
                .map { it.text().toString().replace("\\D+".toRegex(), "") }
                .filter { it.isNotEmpty() }
                .map { it.toInt() }
                .filter { it >= 0 }
                .distinctUntilChanged()
                .debounce(100, TimeUnit.MILLISECONDS)
                .subscribe {
                    presenter.bombsCredit = it
                })

        requireView().findViewById<AppCompatEditText>(R.id.a0)!!.setText(presenter.bucketCredit.toString())
        compositeDisposable.add(RxTextView.textChangeEvents(requireView().findViewById<AppCompatEditText>(R.id.a0))
                .distinctUntilChanged()
                .map { it.text().toString().replace("\\D+".toRegex(), "") }
                .filter { it.isNotEmpty() }
                .map { it.toInt() }
                .filter { it >= 0 }
                .distinctUntilChanged()
                .debounce(100, TimeUnit.MILLISECONDS)
                .subscribe {
                    presenter.bucketCredit = it
                })


        initProductsSelector()
    }

    override fun setAppVersion(name: String, code: Int) {
        view!!.findViewById<TextView?>(R.id.z1)?.text = "Version: $name ($code)"
    }

    // layout resource id
    override val layout: Int = R.layout.fragment_tweak
}
