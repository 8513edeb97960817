/*
 * Places the roar dial over the background image. The dial is centred horizontally, and its bottom
 * edge sits at a fixed fraction of the image height. It reads measured sizes, so it depends on
 * layout having run.
 */
package com.ws.up.ui.frags.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class PositionDailTask implements Runnable
  {
  //---------------------------------------------------------------------------
  PositionDailTask(final RoarFragment fragment)
    {
    this.fragment = fragment;
    }
  //---------------------------------------------------------------------------
  @Override
  public final void run()
    {
    // onCreateView() left the dial INVISIBLE, so the first run reveals it.
    if (fragment.dailLayout.getVisibility() == View.INVISIBLE)
      fragment.dailLayout.setVisibility(View.VISIBLE);

    final ImageView bgImage = fragment.bgImage;
    final RelativeLayout dailLayout = fragment.dailLayout;

    // Example: a background at x 0 and 1080 wide, with a dial 300 wide, gives x = 540 - 150 = 390.
    // The int divisions drop half pixels.
    dailLayout.setX(bgImage.getX() + bgImage.getWidth() / 2 - (dailLayout.getWidth()/2));
    // The bottom edge, less padding, lands at 745.456/898 (about 0.83) of the background height.
    // Example: a background at y 0 and 898 tall, with a dial 200 tall and 10 bottom padding, gives
    // y = 745.456 - 200 - 10 = 535.456.
    dailLayout.setY(bgImage.getY() + (bgImage.getHeight() * 745.456F / 898) - dailLayout.getHeight() - dailLayout.getPaddingBottom());
    }
  //---------------------------------------------------------------------------
  final RoarFragment fragment;
  //---------------------------------------------------------------------------
  }
