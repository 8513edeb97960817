/*
 * Shows the FAQ screen: the view inflates the frag_faq layout and attaches to its list an adapter
 * created with the fragment itself, which fills rows from the FAQ title and text string arrays.
 */
package com.ws.up.ui.frags.e;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ws.up.dishi.R;
import com.ws.up.ui.frags.BaseFragment;

/**
 * Shows the FAQ screen.
 */
public class FaqFragment extends BaseFragment
{
  @Override
  public final void onCreate (Bundle savedInstanceState)
  {
    super.onCreate (savedInstanceState);
  }

  @Override
  public final View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflate the layout
    View root = inflater.inflate (R.layout.frag_faq, container, false);

    // Find the ListView
    faqList = (ListView) root.findViewById (R.id.faq_list);
    // The adapter is built with the fragment, before any view exists; it only calls
    // owner.getActivity () when rows are drawn, after the fragment is attached.
    faqList.setAdapter (adapter);

    return root;
  }

  /**
   * FAQ list adapter
   */
  BaseAdapter adapter = new FaqAdapter (this);

  /**
   * List view
   */
  private ListView faqList;

  /**
   * Debugging
   */
  static final String TAG = FaqFragment.class.getSimpleName ();
}
