package app.ui

import com.obnenor.unicorn.realm.Category
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmConfiguration
import io.realm.Sort
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RealmExtensionsTest {

    // The game loaders number new rows with nextPrimaryKey: 1 on an empty table, then one past the
    // largest stored id, rows of the open transaction included. A live query hears the commits that
    // change it.
    @Test
    fun nextPrimaryKeyFollowsLargestStoredIdAndLiveResultsHearCommits() {
        Realm.getInstance(RealmConfiguration.Builder().name("next-key.realm").build()).use { realm ->
            val free = realm.where(Category::class.java).equalTo("free", true).sort("id", Sort.DESCENDING).findAll()
            var heard = 0
            free.addChangeListener(RealmChangeListener { heard++ })
            assertEquals(1L, realm.nextPrimaryKey(Category::class.java))

            realm.executeTransaction { r ->
                for (title in listOf("animals", "flowers")) {
                    r.copyToRealm(Category().apply { id = r.nextPrimaryKey(Category::class.java); name = title; isFree = true })
                }
            }
            realm.executeTransaction { it.copyToRealm(Category().apply { id = 10; name = "premium" }) }

            assertEquals(11L, realm.nextPrimaryKey(Category::class.java))
            assertEquals(listOf("flowers", "animals"), free.map { it.name })
            assertEquals(1, heard)
        }
    }
}
