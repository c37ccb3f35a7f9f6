/*
 * Draws the closing footer of a lazy list. It shows a spacer, then a centred column holding a
 * small heading and two underlined, tappable text lines, then a full-width centred notice in small
 * grey text. The composable is stored as a value on a singleton object, so one shared lambda is
 * reused wherever the footer item is emitted.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ContactFooterLambda {
    /**
     * Declared as an extension on LazyItemScope, so it can only run as the body of an item inside
     * a lazy list. LocalContext.current is read here during composition and captured by both click
     * handlers below.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(32.dp))
        val context = LocalContext.current
        Column(
            modifier = Modifier.fillMaxWidth().padding(bottom = 48.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                "ELITE COMMUNICATION",
                color = Color.White.copy(alpha = 0.5f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 2.sp
            )
            Spacer(Modifier.height(8.dp))
            // Each tappable line gets its own ContactLinkAction built from that context, told
            // apart only by the index argument: 0 for this line and 1 for the next.
            Text(
                "contact@appvendor.example",
                modifier = Modifier.clickable(onClick = ContactLinkAction(context, 0)),
                color = Color(4291271167L),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                textDecoration = TextDecoration.Underline
            )
            Spacer(Modifier.height(12.dp))
            Text(
                "appvendor.example",
                modifier = Modifier.clickable(onClick = ContactLinkAction(context, 1)),
                color = Color(4283103459L).copy(alpha = 0.8f),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textDecoration = TextDecoration.Underline
            )
        }
        Spacer(Modifier.height(16.dp))
        Text(
            "PROPRIETARY TECHNOLOGY. DESIGNED FOR HIGH-AUTHORITY ENVIRONMENTS. UNAUTHORIZED MODIFICATION PROHIBITED.",
            modifier = Modifier.fillMaxWidth(),
            color = Color.Gray.copy(alpha = 0.5f),
            fontSize = 9.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    }
}
