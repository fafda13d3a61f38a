package com.obnenor.unicorn.realm;

import com.obnenor.unicorn.App;
import com.obnenor.unicorn.utils.AppUtils;
import com.obnenor.unicorn.utils.FileUtils;

import c.a.a_2;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;

import java.io.IOException;
import java.util.List;

class RealmSetup {
    public static RealmConfiguration buildConfiguration() {
        // Schema version 1 with an empty migration. Any schema change needs a higher version and
        // real steps in noOpMigration.
        return new RealmConfiguration.Builder().a("uc_app.realm").schemaVersion(1).migration(noOpMigration())
                .initialData(seedTransaction()).a();
    }

    private static RealmMigration noOpMigration() {
        return (realm, oldVersion, newVersion) -> {

        };
    }

    private static String[] listAssets(String folder) throws IOException {
        return App.getInstance().getAssets().list(folder);
    }

    /**
     * Seeds the database once. It adds a free first category, then one paid category per asset
     * folder under pictures, and one Picture per file inside each folder.
     */
    private static Realm.Transaction seedTransaction() {
        return realm -> {
            try {
                Category c = new Category();
                c.setId(RealmHelper.nextId(realm, Category.class));
                c.setFree(true);
                c.setName("new.key");
                realm.a(c);

                List<String> artIds = FileUtils.loadFreeArtIds(App.getInstance());
                // Without the free-art id list, seeding stops after the first category.
                if (artIds == null) {
                    return;
                }

                for (String file : App.getInstance().getAssets().list("pictures")) {
                    // Names with a dot are files, not category folders, so they are skipped.
                    if (file.contains(".")) {
                        continue;
                    }

                    System.out.println(file);
                    c = new Category();
                    c.setId(RealmHelper.nextId(realm, Category.class));
                    c.setFree(false);
                    c.setName(file);
                    realm.a(c);

                    for (String ins : listAssets("pictures/" + file)) {
                        // Strips the extension, so "12.png" gives "12". A name with no dot makes
                        // lastIndexOf return -1 and substring throw.
                        String id = ins.substring(0, ins.lastIndexOf("."));
                        boolean isFree = artIds.contains(id);

                        a_2.b("%s IS_FREE: %b", ins, isFree);

                        Picture p = new Picture();
                        p.setId(RealmHelper.nextId(realm, Picture.class));
                        p.setCategoryId(c.getId());
                        p.setEnabled(true);
                        p.setFree(!isFree);
                        p.setPath("pictures/" + file + "/" + ins);
                        // The checksum is the MD5 of the asset path string, not of the file
                        // contents.
                        p.setChecksum(AppUtils.md5(p.getPath()));
                        realm.a(p);
                    }
                }

            } catch (IOException e) {
                // An IOException ends seeding, and rows already added stay in the transaction.
                e.printStackTrace();
            }
        };
    }
}
