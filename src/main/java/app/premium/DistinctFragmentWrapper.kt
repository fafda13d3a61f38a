/*
 * Pairs a dialog fragment with the time the wrapper was made; two wrappers are equal only when
 * their fragment classes share a simple name and both were made in the same millisecond.
 */
package app.premium

import androidx.fragment.app.DialogFragment

class DistinctFragmentWrapper(private val fragment: DialogFragment) {
  
  private val createdAt = System.currentTimeMillis()
  
  fun getFragment() = fragment
  
  override fun equals(other: Any?): Boolean {
    return if (other is DistinctFragmentWrapper) (fragment.javaClass.simpleName == other.fragment.javaClass.simpleName && createdAt == other.createdAt)
    else false
  }
  
  override fun hashCode(): Int = fragment.javaClass.simpleName.hashCode() + createdAt.hashCode()
  override fun toString(): String {
    return "FragmentDistinctWrapper(fragment=$fragment)"
  }
  
}
