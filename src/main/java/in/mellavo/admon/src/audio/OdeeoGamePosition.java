/*
 * Places the audio logo ad on screen for the current game and pushes that placement to an ad unit.
 * setLogoPosition first recomputes the four package-private fields from the game id, UI variant
 * and device traits. It then passes them in one setLogo call, so the fields only hold the result
 * of the latest call. Unknown game ids fall back to the top-left corner with no offset, and every
 * game shares the size rule.
 */
package in.mellavo.admon.src.audio;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;

import com.playon.bridge.AdUnit;

import in.mellavo.admon.src.supplemental.MediationConstants;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;

public class OdeeoGamePosition {
    AdUnit.Position position;
    int xOffset;
    int yOffset;
    int size;

    private void updateLogoPosition(int gameId, int uiVariant) {
        boolean tabletCheck = PSUtil.isTablet();
        double deviceHeight = PSUtil.getDeviceHeight();
        double deviceWidth = PSUtil.getDeviceWidth();
        // Height over width, so taller phones give larger values; it is only read in the phone
        // branch of the Explorer UI_VAR_1 layout.
        double deviceAspectRatio = deviceHeight / deviceWidth;

        switch (gameId) {
            case MediationConstants.JAM_GID:
                this.position = AdUnit.Position.CenterRight;
                if (PSUtil.isTablet()) {
                    this.xOffset = 0;
                    this.yOffset = -60;
                } else {
                    this.xOffset = 0;
                    this.yOffset = -20;
                }
                break;
            case MediationConstants.EXPLORER_GID:
                if (uiVariant != MediationConstants.UI_VAR_1) {
                    this.position = AdUnit.Position.TopRight;
                    if (tabletCheck) {
                        this.xOffset = 5;
                        this.yOffset = 5;
                    } else {
                        this.xOffset = 0;
                        this.yOffset = 0;
                    }
                } else {
                    this.position = AdUnit.Position.CenterLeft;
                    if (tabletCheck) {
                        this.xOffset = 5;
                        this.yOffset = 210;
                    } else {
                        this.xOffset = 2;
                        this.yOffset = 140;
                        // Shorter screens move the logo up. A 1280 by 720 screen gives about 1.78,
                        // which is not above 16/9, so yOffset becomes 110. A ratio of 1.85 is
                        // under 17/9 (about 1.89) and gives 125, and 2.0 or more keeps 140.
                        if (deviceAspectRatio <= 16.0 / 9) {
                            this.yOffset = 140 - 30;
                        } else if (deviceAspectRatio <= 17.0 / 9) {
                            this.yOffset = 140 - 15;
                        }
                    }
                }
                break;
            case MediationConstants.SEARCH_GID:
                this.position = AdUnit.Position.TopRight;
                this.xOffset = 0;
                if (PSUtil.isTablet()) {
                    this.yOffset = 135;
                } else {
                    int notchedHeight = 0;
                    try {
                        // Cutout insets are read only on Android 10 (Q) and later; older phones
                        // keep a notch height of 0.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            DisplayCutout cutout = PSUtil.getActivity().getWindowManager().getDefaultDisplay().getCutout();
                            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                            if (cutout != null) {
                                // Converts the top safe inset from pixels to density-independent
                                // units, e.g. 96 px at density 3 gives 32.
                                notchedHeight = Math.round(cutout.getSafeInsetTop() / dm.density);
                            }
                        }
                    } catch (Exception e) {
                        // A failure while reading the cutout is logged and notchedHeight stays 0,
                        // so the offset falls back to 85.
                        Analytics.logException(e);
                    }
                    // Keeps the logo below the notch but at least 85 down: no notch gives max(66,
                    // 85) = 85, and a 32-unit notch gives 98.
                    this.yOffset = Math.max(66 + notchedHeight, 85);
                }
                break;
            default:
                this.position = AdUnit.Position.TopLeft;
                this.xOffset = 0;
                this.yOffset = 0;
                break;
        }
        // Set after the switch, so every game id gets 70, or 90 on tablets.
        this.size = 70;
        if (tabletCheck) {
            this.size = 90;
        }
    }

    public void setLogoPosition(AdUnit adUnit, int gameId, int uiVariant) {
        updateLogoPosition(gameId, uiVariant);
        adUnit.setLogo(this.position, this.xOffset, this.yOffset, this.size);
    }
}
