// Stand-in for Firebase's -ktx entry object, on which the per-product extensions hang.
package com.google.firebase.ktx

object Firebase
