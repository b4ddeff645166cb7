/*
 * Builds and sends a group red packet from three text inputs. The fragment is created through
 * newInstance, which stores a type (10 or 100) and a group id. initViews reads those back, labels
 * the form for that type, and keeps a preview figure updated as the user types. The send button
 * runs validateInput and then submitRedPacket, which packs the inputs into a JsonObject for
 * presenter.sendRedPacket. The presenter then reports back through onSendSuccess, which closes the
 * host activity, or through onSendFailed, which does nothing.
 */
package com.peltario.mall.module.chat.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarFragment;
import com.peltario.mall.entity.BaseEntity;

import mvp.InjectPresenter;

import sendshell.SendShellPresenter;
import sendshell.SendShellView;

import util.ToastUtils;

public class SendShellPackageFragment extends BaseBarFragment implements SendShellView {
    /**
     * Read from the arguments in initViews and passed unchanged to presenter.sendRedPacket.
     */
    public String groupId;
    // 10: a total amount split across the packets; 100: a fixed amount per packet
    public int type;

    @InjectPresenter
    public SendShellPresenter presenter = new SendShellPresenter(this);

    /**
     * Holds the total for type 10 and a per-packet value for type 100; submitRedPacket sends it as
     * "total" or "singleValue" respectively.
     */
    public EditText totalInput;
    /**
     * Sent as "amount" for both types, and checked by validateInput to be non-empty and non-zero.
     */
    public EditText amountInput;
    public EditText descriptionInput;
    public TextView previewText;

    /**
     * A no-argument constructor that enables lazy loading, the same as newInstance does.
     */
    public SendShellPackageFragment() {
        this(true);
    }

    public SendShellPackageFragment(boolean lazyLoadEnabled) {
        this.lazyLoadEnabled = lazyLoadEnabled;
    }

    /**
     * initViews reads "type" and "groupId" back from these arguments, so the fragment depends on
     * being created here.
     */
    public static SendShellPackageFragment newInstance(int type, String groupId) {
        SendShellPackageFragment f = new SendShellPackageFragment(true);
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("groupId", groupId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setBarVisible(false);
        type = getArguments().getInt("type");
        groupId = getArguments().getString("groupId");
        totalInput = findView(R.id.index_no);
        amountInput = findView(R.id.amount_edit);
        descriptionInput = findView(R.id.des);
        previewText = findView(R.id.text_sh);

        // Nothing is sent unless every check in validateInput passes; the first failing check
        // shows its own toast.
        setClickListenerById(R.id.btn_send, v -> {
            if (validateInput()) {
                submitRedPacket();
            }
        });

        // For any type other than 10 or 100, neither branch runs and the layout keeps its
        // defaults.
        if (type == 10) {
            setVisibleById(R.id.select_type_layout, true);
        } else if (type == 100) {
            setTextById(R.id.txt_count, getString(R.string.hint_single_moy));
            setVisibleById(R.id.select_type_layout, false);
        }
        // Both watchers call updatePreview after every edit, so the preview follows each keystroke
        // in either field.
        totalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePreview();
            }
        });
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePreview();
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_send_shell_package;
    }

    @Override
    public void onSendFailed() {
    }

    /**
     * Runs the checks in order, empty then zero, first for totalInput and then for amountInput,
     * and stops at the first failure with a toast and false. For example, a total of "0" fails at
     * the second check, even if the count field is still empty. Only the description limit applies
     * to every type.
     */
    public final boolean validateInput() {
        if (type == 10) {
            if (totalInput.getEditableText().toString().trim().length() == 0) {
                ToastUtils.show("请输入总缘钻数量");
                return false;
            }
            // Runs only after the emptiness check, so the trimmed text is non-empty here; " 5 "
            // parses as 5.
            if (Integer.parseInt(totalInput.getEditableText().toString().trim()) == 0) {
                ToastUtils.show("总缘钻数量不能为0");
                return false;
            }

            if (amountInput.getEditableText().toString().trim().length() == 0) {
                ToastUtils.show("请输入红包数量");
                return false;
            }
            if (Integer.parseInt(amountInput.getEditableText().toString().trim()) == 0) {
                ToastUtils.show("红包数量不能为0");
                return false;
            }
        } else if (type == 100) {
            if (totalInput.getEditableText().toString().trim().length() == 0) {
                ToastUtils.show("请输入单个缘钻数量");
                return false;
            }
            if (Integer.parseInt(totalInput.getEditableText().toString().trim()) == 0) {
                ToastUtils.show("单个缘钻数量不能为0");
                return false;
            }

            if (amountInput.getEditableText().toString().trim().length() == 0) {
                ToastUtils.show("请输入红包数量");
                return false;
            }
            if (Integer.parseInt(amountInput.getEditableText().toString().trim()) == 0) {
                ToastUtils.show("红包数量不能为0");
                return false;
            }
        }

        // Counts characters of the trimmed text, so 30 passes and 31 fails.
        if (descriptionInput.getEditableText().toString().trim().length() > 30) {
            ToastUtils.show("红包描述不能超过30个字");
            return false;
        }
        return true;
    }

    @Override
    public void onSendSuccess(BaseEntity baseEntity) {
        // A successful send closes the whole host activity, not just this fragment.
        getHostActivity().finish();
    }

    /**
     * Each branch rereads the inputs, which validateInput has already checked. An empty
     * description is replaced by the psd_thanks string. Type 10 sends "total" as an int, while
     * type 100 sends "singleValue" as the trimmed text.
     */
    public final void submitRedPacket() {
        JsonObject json = new JsonObject();
        if (type == 10) {
            json.addProperty("redPacketCategory", type);
            json.addProperty("context", descriptionInput.getEditableText().toString().trim().length() == 0 ? getString(R.string.psd_thanks) : descriptionInput.getEditableText().toString().trim());
            json.addProperty("amount", Integer.parseInt(amountInput.getEditableText().toString().trim()));
            json.addProperty("total", Integer.parseInt(totalInput.getEditableText().toString().trim()));
        } else if (type == 100) {
            json.addProperty("redPacketCategory", type);
            json.addProperty("context", descriptionInput.getEditableText().toString().trim().length() == 0 ? getString(R.string.psd_thanks) : descriptionInput.getEditableText().toString().trim());
            json.addProperty("amount", Integer.parseInt(amountInput.getEditableText().toString().trim()));
            json.addProperty("singleValue", totalInput.getEditableText().toString().trim());
        }
        // The group id and the literal 100 are passed for every type; the type itself travels
        // inside the JSON as "redPacketCategory".
        presenter.sendRedPacket(groupId, 100, json);

    }

    /**
     * For type 10, shows the total as typed, or "0" when the field is blank. For type 100, shows
     * "0" until both fields have text, then the product of the two parsed values; for example, 5
     * and 3 give "15". If parsing fails, the exception is only printed and the preview keeps its
     * previous text.
     */
    public final void updatePreview() {
        System.out.println(type + ".....-==");
        if (type == 10) {
            previewText.setText(totalInput.getEditableText().toString().trim().length() == 0 ? "0" : totalInput.getEditableText().toString().trim());
        } else if (type == 100) {
            if (totalInput.getEditableText().toString().trim().length() == 0 || amountInput.getEditableText().toString().trim().length() == 0) {
                previewText.setText("0");
                return;
            }
            try {
                int packetCount = Integer.parseInt(totalInput.getEditableText().toString().trim());
                int amountEach = Integer.parseInt(amountInput.getEditableText().toString().trim());
                previewText.setText("" + packetCount * amountEach);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
