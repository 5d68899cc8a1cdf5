/*
 * Shows the conversation list in a RecyclerView and shows a placeholder image whenever that list
 * is empty. The conversation and message view models are taken from the activity scope. Bus events
 * for received or sent messages, and a true contact-delete event, ask ConversationViewModel to
 * reload conversations. The list itself arrives through the LiveData observed in onResume, which
 * passes it to the adapter. onViewCreated runs before onResume in the fragment lifecycle, so the
 * view model that onResume uses is already set.
 */
package com.galvenor.wcb.enterprise.wangchat.conversation;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.livedatas.LiveDataBus;
import com.galvenor.wcb.enterprise.wangchat.common.ChatEvent;
import com.galvenor.wcb.enterprise.wangchat.common.EventConstant;
import com.galvenor.wcb.enterprise.wangchat.db.entity.WCBConversation;
import com.galvenor.wcb.enterprise.wangchat.viewmodel.ConversationViewModel;
import com.galvenor.wcb.enterprise.wangchat.viewmodel.MessageViewModel;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ConversationIndexFragment extends Fragment {
    private static final String TAG = "ConversationIndexFragme";

    private View mView;

    private List<WCBConversation> listConversation;

    private ImageView ivCanNotUsed;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvConversation;

    private ConversationAdapter conversationAdapter;

    private ConversationViewModel conversationViewModel;


    /**
     * Takes no arguments; the fragment's data comes from the activity-scoped view models.
     */
    public static ConversationIndexFragment newInstance() {
        ConversationIndexFragment fragment = new ConversationIndexFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.frg_conversation_index, container, false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mView.getContext());

        refreshLayout = mView.findViewById(R.id.srl_conversation);
        rvConversation = mView.findViewById(R.id.rv_conversation_list);

        // Starts empty; the observer registered in onResume supplies the conversations.
        conversationAdapter = new ConversationAdapter(new ArrayList<>());

        rvConversation.setLayoutManager(linearLayoutManager);
        rvConversation.setAdapter(conversationAdapter);

        refreshLayout.setRefreshFooter(new ClassicsFooter(mView.getContext()));
        // Both refresh and load-more gestures are turned off, so the list changes only through the
        // observed LiveData.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        ivCanNotUsed = mView.findViewById(R.id.iv_conversation_can_not_used);

        // Visible from the start, so the placeholder shows until the first non-empty list arrives.
        ivCanNotUsed.setVisibility(View.VISIBLE);


        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the activity rather than the fragment, so the same instances outlive this
        // fragment's view and are shared with anything else in the activity that asks for them.
        conversationViewModel = new ViewModelProvider(requireActivity()).get(ConversationViewModel.class);
        MessageViewModel messageViewModel = new ViewModelProvider(requireActivity()).get(MessageViewModel.class);

        LiveDataBus liveDataBus = messageViewModel.getMessageChange();

        // Tied to the view lifecycle, so these observers stop when the view is destroyed and are
        // registered again when it is recreated.
        liveDataBus.with(EventConstant.MESSAGE_RECEIVE, ChatEvent.class).observe(getViewLifecycleOwner(), new Observer<ChatEvent>() {
            @Override
            public void onChanged(ChatEvent chatEvent) {
                conversationViewModel.initConversation();
            }
        });

        liveDataBus.with(EventConstant.MESSAGE_SEND, ChatEvent.class).observe(getViewLifecycleOwner(), new Observer<ChatEvent>() {
            @Override
            public void onChanged(ChatEvent chatEvent) {
                conversationViewModel.initConversation();
            }
        });

        liveDataBus.with(EventConstant.CONTACT_DELETE, Boolean.class).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true payload triggers a reload; false is ignored.
                if (aBoolean) {
                    conversationViewModel.initConversation();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");

        // Each resume makes a fresh anonymous observer, so the previous resume's is removed first
        // and one observer shows each update.
        LiveData<List<WCBConversation>> conversations = conversationViewModel.getWCBConversation();
        conversations.removeObservers(getViewLifecycleOwner());
        conversations.observe(getViewLifecycleOwner(), new Observer<List<WCBConversation>>() {
            @Override
            public void onChanged(List<WCBConversation> wcbConversations) {
                // The placeholder is hidden while conversations exist and shown again if the list
                // becomes empty.
                if (wcbConversations.size() > 0) {
                    ivCanNotUsed.setVisibility(View.GONE);
                } else {
                    ivCanNotUsed.setVisibility(View.VISIBLE);
                }

                // The adapter keeps this list as given and redraws every row.
                conversationAdapter.resetData(wcbConversations);

            }
        });
    }
}
