/*
 * Builds the Realm configuration for the uc_app.realm file at schema version 1, with a migration
 * that changes nothing and a seed transaction that Realm runs as initial data when the file is
 * first created. The seed adds one free category, then turns each asset subfolder of pictures into
 * a non-free category and each file inside it into an enabled Picture. Each picture's free flag is
 * set from whether its id appears in the list from FileUtils.loadFreeArtIds.
 */
package com.obnenor.unicorn.realm;

import com.obnenor.unicorn.App;
import com.obnenor.unicorn.helpers.StringExtensionsKt;
import com.obnenor.unicorn.utils.FileUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

class RealmSetup {
    public static RealmConfiguration buildConfiguration() {
        return new RealmConfiguration.Builder().name("uc_app.realm").schemaVersion(1).migration(noOpMigration())
                .initialData(seedTransaction()).build();
    }

    private static RealmMigration noOpMigration() {
        return (realm, oldVersion, newVersion) -> {

        };
    }

    private static String[] listAssets(String folder) throws IOException {
        return App.Companion.getInstance().getAssets().list(folder);
    }

    private static Realm.Transaction seedTransaction() {
        return realm -> {
            try {
                Category c = new Category();
                c.setId(RealmHelper.nextId(realm, Category.class));
                c.setFree(true);
                c.setName("new.key");
                realm.copyToRealm(c);

                List<String> artIds = FileUtils.loadFreeArtIds(App.Companion.getInstance());
                // With no id list the seed stops after the first category and adds no pictures.
                if (artIds == null) {
                    return;
                }

                for (String file : App.Companion.getInstance().getAssets().list("pictures")) {
                    // Entries containing a dot are treated as files rather than category folders
                    // and are skipped.
                    if (file.contains(".")) {
                        continue;
                    }

                    System.out.println(file);
                    c = new Category();
                    c.setId(RealmHelper.nextId(realm, Category.class));
                    c.setFree(false);
                    c.setName(file);
                    realm.copyToRealm(c);

                    for (String ins : listAssets("pictures/" + file)) {
                        // Strips only the last extension, so cat.line.png gives cat.line. Each
                        // entry needs a dot, or substring throws an exception that the IOException
                        // catch does not handle.
                        String id = ins.substring(0, ins.lastIndexOf("."));
                        boolean isFree = artIds.contains(id);

                        Timber.d("%s IS_FREE: %b", ins, isFree);

                        Picture p = new Picture();
                        // Inside the transaction each copy is visible to the next max query, so
                        // picture ids run 1, 2, 3 across all folders.
                        p.setId(RealmHelper.nextId(realm, Picture.class));
                        p.setCategoryId(c.getId());
                        p.setEnabled(true);
                        p.setFree(!isFree);
                        p.setPath("pictures/" + file + "/" + ins);
                        // The checksum is the md5 of the asset path string, not of the file
                        // contents.
                        p.setChecksum(StringExtensionsKt.md5(p.getPath()));
                        realm.copyToRealm(p);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        };
    }
}
