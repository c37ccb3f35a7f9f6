package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens the footer's contact link: 0 writes to the address, 1 opens the site. */
class ContactLinkAction(private val context: Context, private val link: Int) : () -> Unit {
    override fun invoke() {
        // Any link value other than 0 opens the site.
        context.startActivity(
            if (link == 0) Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@appvendor.example"))
            else Intent(Intent.ACTION_VIEW, Uri.parse("https://appvendor.example"))
        )
    }
}
