// Stand-in for androidx.wear.compose.material3.lazy (an Android AAR, not served here): the stand-in's
// items keep their measured height, so the spec holds nothing.
package androidx.wear.compose.material3.lazy

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.wear.compose.foundation.lazy.TransformingLazyColumnItemScope

object TransformationSpec

@Composable
fun rememberTransformationSpec() = TransformationSpec

fun Modifier.transformedHeight(scope: TransformingLazyColumnItemScope, transformationSpec: TransformationSpec): Modifier = this
