/*
 * Click handler that hides the action-button message dialog, then pauses the PRDownloader request
 * whose id the given player view last stored in downloadId.
 */
package ir.lanveto.amin_tools.tools.quran.views;

import android.view.View;

import com.downloader.PRDownloader;

import ir.lanveto.amin_tools.pub.utils.MessageShower;

class PauseDownloadClickListener implements View.OnClickListener {

	final PlayerQuranView playerQuranView;

	PauseDownloadClickListener(PlayerQuranView playerQuranView) {
		this.playerQuranView = playerQuranView;
	}

	@Override
	public void onClick(View v) {
		MessageShower.DialogMessageWithActionButtonHide();
		{
			PRDownloader.pause(playerQuranView.downloadId);
		}
	}
}
