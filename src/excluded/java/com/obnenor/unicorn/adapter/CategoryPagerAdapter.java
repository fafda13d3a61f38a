/*
 * Turns the Category results read from the given Realm into pager pages, one PicturesFragment per
 * category, each titled by a string resource looked up by the category name. loadItems runs in the
 * constructor and passes a callback to items.a. That callback refreshes the pager and then pushes
 * the new category count into positionSubject, which callers obtain through getPositionSubject.
 */
package com.obnenor.unicorn.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obnenor.unicorn.App;
import com.obnenor.unicorn.activity.fragment.PicturesFragment;
import com.obnenor.unicorn.realm.Category;
import com.obnenor.unicorn.utils.AppUtils;

import io.reactivex.subjects.PublishSubject;
import io.realm.Realm;
import io.realm.RealmResults;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
    private final io.reactivex.subjects.a_2<Integer> positionSubject = io.reactivex.subjects.a_2.g();
    private final Realm realm;
    /**
     * Forwarded unchanged to every PicturesFragment through setClickSubject.
     */
    private final PublishSubject<Long> pageChanges;
    private RealmResults<Category> items;
    
    
    public CategoryPagerAdapter(@NonNull final FragmentManager fm, @NonNull final Realm realm, @NonNull final PublishSubject<Long> pageChanges) {
        super(fm);
        this.realm = realm;
        this.pageChanges = pageChanges;
        loadItems();
    }
    
    private void loadItems() {
        items = realm.a(Category.class).b();
        items.a(results -> {
            notifyDataSetChanged();
            // Sends the current number of categories, not a page index, and only after the pager
            // has been told to refresh.
            positionSubject.a_(items.size());
        });
    }
    
    public io.reactivex.subjects.a_2<Integer> getPositionSubject() {
        return positionSubject;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
        // the id and free flag are read once per page.
        return PicturesFragment.newInstance(items.get(position).getId(), items.get(position).isFree()).setClickSubject(pageChanges);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The category name is treated as a string resource name, so the shown title is the
        // resource text, not the raw name.
        return AppUtils.getStringByName(App.getInstance(), items.get(position).getName());
    }
    
}
