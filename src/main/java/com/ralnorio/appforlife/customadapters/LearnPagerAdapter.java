/*
 * Builds one pager page per entry in the shared static list AppConsts.LEARN_BLOG_INFO_MODEL_LSIT.
 * Each page fragment receives only its index in its arguments, and reads the entry from that list
 * when it builds its view. The adapter's constructor fills static fields (context, fonts,
 * utilities, pager, dialog helper) that the nested static fragment reads, so an adapter must be
 * constructed before any page builds its view. A page's share button builds an HTML text of the
 * entry, asks for a short link, and opens a share dialog whose buttons send the entry by Twitter,
 * SMS, Facebook or email.
 */
package com.ralnorio.appforlife.customadapters;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bumptech.glide.Glide;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.customviews.TransitionViewPager;
import com.ralnorio.appforlife.interfaces.ShareOnSocialMediaCallbackInterface;
import com.ralnorio.appforlife.interfaces.TinyUrlMessageCallback;
import com.ralnorio.appforlife.models.LearnBlogInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;
import com.ralnorio.appforlife.utilities.TinyUrl;

public class LearnPagerAdapter extends FragmentPagerAdapter {
    /**
     * These fields are static so the nested static fragment can reach them. Each new adapter
     * overwrites them, so all pages use the values from the most recently built adapter.
     */
    static CustomTypeFace customTypeFace;
    static Context mContext;
    static AppUtils appUtils;
    static TransitionViewPager mViewPager;
    static ShowMessagesDialogsUtitly showMessageUtility;
    public LearnPagerAdapter(
        FragmentManager fm,
        TransitionViewPager mViewPager,
        Context mContext
    ) {
        super(fm);

        this.mContext=mContext;
        this.customTypeFace=new CustomTypeFace(mContext);
        this.appUtils=new AppUtils(this.mContext);
        this.mViewPager=mViewPager;
        // getInstance is called through the static field, whose current value is not used in the
        // call.
        showMessageUtility = showMessageUtility.getInstance(this.mContext);
    }

    @Override
    public Fragment getItem(int position)
    {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet. The
        // position goes into the arguments so a fragment the framework recreates can still find
        // its entry.
        Fragment fragment = new LeanBlogInfoFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", position);
        fragment.setArguments(args);
        mViewPager.setObjectForPosition(fragment, position);
        return fragment;
    }

    @Override
    public int getCount()
    {
        // The page count follows the shared list's size, so the list must be filled before the
        // pager asks for pages.
        return AppConsts.LEARN_BLOG_INFO_MODEL_LSIT.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // No page has a title.
        return null;
    }

    public static class LeanBlogInfoFragment extends Fragment
    {
        ImageView learnBlogImg;
        ImageView shareImgBtn;
        private TextView blogTitleTv;
        private TextView blogDateTv;
        private TextView blogAuthorTv;
        private TextView blogShortDescTv;

        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        public static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * A public no-argument constructor lets the framework recreate the fragment. All of its
         * data comes from the arguments and the shared list.
         */
        public LeanBlogInfoFragment()
        { }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.learnpager_info_layout, container,false);
            // Every lookup below indexes the shared list with this position, so the list must
            // still hold an entry at that index.
            final int position=getArguments().getInt(ARG_SECTION_NUMBER);

            blogTitleTv=(TextView)rootView.findViewById(R.id.blogTitleTv);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular,blogTitleTv);
            blogTitleTv.setText(AppConsts.LEARN_BLOG_INFO_MODEL_LSIT.get(position).getTitle());

            blogDateTv=(TextView)rootView.findViewById(R.id.blogDateTv);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, blogDateTv);
            blogDateTv.setText(AppConsts.LEARN_BLOG_INFO_MODEL_LSIT.get(position).getCreated());

            blogAuthorTv=(TextView)rootView.findViewById(R.id.blogAuthorTv);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular,blogAuthorTv);
            blogAuthorTv.setText("By "+ AppConsts.LEARN_BLOG_INFO_MODEL_LSIT.get(position).getAuthor());

            blogShortDescTv=(TextView)rootView.findViewById(R.id.blogShortDescTv);
            // The long body uses OpenSans_Light, while the header fields use OpenSans_Regular.
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,blogShortDescTv);
            final String longShareContentStr=AppConsts.LEARN_BLOG_INFO_MODEL_LSIT.get(position).getLong_content().trim();
            // The long content is parsed as HTML. The movement method makes links in it respond to
            // taps.
            blogShortDescTv.setText(Html.fromHtml(longShareContentStr));
            blogShortDescTv.setMovementMethod(LinkMovementMethod.getInstance());

            learnBlogImg=(ImageView)rootView.findViewById(R.id.learnBlogImg);
            // The photo loads only when the URL is non-null and not blank after trimming.
            // Otherwise the image view keeps its layout default.
            if(AppConsts.LEARN_BLOG_INFO_MODEL_LSIT.get(position).getPhoto_url()!=null && !AppConsts.LEARN_BLOG_INFO_MODEL_LSIT.get(position).getPhoto_url().trim().equals("")){
                Glide.with(mContext).load(AppConsts.LEARN_BLOG_INFO_MODEL_LSIT.get(position).getPhoto_url()).into(learnBlogImg);
            }
            shareImgBtn=(ImageView)rootView.findViewById(R.id.shareImgBtn);
            shareImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // The entry is read again from the shared list at tap time, by the
                        // position the fragment was created with.
                        final LearnBlogInfoModel learnBlog=AppConsts.LEARN_BLOG_INFO_MODEL_LSIT.get(position);

                        // Joins title, date, author, short content, long content and photo URL
                        // into one HTML paragraph, with breaks between them and three breaks
                        // before the long content. The SMS and email buttons send this text.
                        String shareStr=
                                "<p>"+learnBlog.getTitle() +"<br></br>"+ learnBlog.getCreated() +
                                        "<br></br>" + "By " + learnBlog.getAuthor()+"<br></br>" + learnBlog.getContent() +
                                        "<br></br>" +"<br></br>" + "<br></br>" +
                                        learnBlog.getLong_content()+"<br></br>" +
                                        learnBlog.getPhoto_url()+"</p>";

                        // The Facebook button shares this full URL and never the shortened one.
                        final String url = learnBlog.getUrl();
                        // The shortened URL arrives through this callback into the static
                        // tinyShareUrl. The Twitter and SMS buttons read that field when tapped,
                        // not when the callback fires, so until then they use this entry's url.
                        tinyShareUrl = url;
                        new TinyUrl(mContext).getTinyUrl(url, new TinyUrlMessageCallback() {
                            @Override
                            public void onReceiveTinyUrl(String message) {
                                tinyShareUrl=message;
                            }
                        });

                        ShowMessagesDialogsUtitly.getInstance(mContext).showShareOnSocialMediaDialog(new ShareOnSocialMediaCallbackInterface() {
                            @Override
                            public void onClickTwitterBtn() {


                                // Both the title and the link are encoded before they go into the
                                // query of the tweet intent URL.
                                String encodedTxt = appUtils.urlEncode(learnBlog.getTitle());
                                String encodedUrl = appUtils.urlEncode(tinyShareUrl);
                                String tweetUrl = String.format("https://twitter.com/intent/tweet?text=%s&url=%s", encodedTxt, encodedUrl);
                               appUtils.shareOnTwitter(tweetUrl);
                            }

                            @Override
                            public void onClickMessengerBtn() {
                                // Passes an empty recipient. The message is built from the share
                                // text and the link held when the button is tapped.
                                appUtils.sendSMS("",
                                    appUtils.getSMSMsgString(shareStr, tinyShareUrl)  );
                            }

                            @Override
                            public void onClickFacebookBtn() {
                                appUtils.shareOnFacebook(url);
                            }

                            @Override
                            public void onClickEmailBtn() {
                                // Passes the entry's title and the HTML share text to the email
                                // helper.
                                appUtils.sendEmail("contact@blogshare.example", learnBlog.getTitle(), shareStr, mContext);
                            }
                        });



                }
            });
            return rootView;
        }
    }
        /**
         * Shared by all pages. It holds the link of the entry shared last: its full URL until
         * the short one arrives.
         */
        static String tinyShareUrl;
}
