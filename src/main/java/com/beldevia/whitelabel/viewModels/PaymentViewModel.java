/*
 * Drives card and payment requests: buying plans and balance, one-time payments, card checkout
 * sessions, and the saved-card list with set-default and delete. Each method builds a parameter
 * map and enqueues one call on the shared web service. On a 200 status it publishes either a
 * numbered state through setState or a parsed model on one of its own events. A non-200 status
 * publishes the server message through setError. Unlike CompanyViewModel, no state is published
 * before a request starts, and results are read through the getters for the redirect URL, Payment,
 * OnetimePayment and card-list events.
 */
package com.beldevia.whitelabel.viewModels;

import android.content.Context;

import com.beldevia.whitelabel.core.SingleLiveEvent;
import com.beldevia.whitelabel.models.BaseModel;
import com.beldevia.whitelabel.models.Card;
import com.beldevia.whitelabel.models.MercadoRedirectModel;
import com.beldevia.whitelabel.models.OnetimePayment;
import com.beldevia.whitelabel.models.Payment;
import com.beldevia.whitelabel.network.SuccessCallback;
import com.beldevia.whitelabel.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class PaymentViewModel extends GeneralViewModel {

    /**
     * Receives the redirect URL from both getMercadoCCVUrl methods.
     */
    private final SingleLiveEvent<String> mercadoRedirectURL = new SingleLiveEvent<>();
    private final SingleLiveEvent<Payment> paymentLivedata = new SingleLiveEvent<>();
    private final SingleLiveEvent<OnetimePayment> oneTimePaymentData = new SingleLiveEvent<>();
    /**
     * Not final, unlike the other events here; getCardsList publishes each fetched card list on
     * it.
     */
    private SingleLiveEvent<List<Card>> cardItemsData = new SingleLiveEvent<>();

    public SingleLiveEvent<String> getMercadoRedirectUrl() {
        return mercadoRedirectURL;
    }

    /**
     * cardId is put into the map as given, even when null, since a HashMap accepts null values.
     * Success publishes state 1, the same state bindingCompleted uses when a planId is present.
     */
    public void buyPlan(String membershipId, String cardId, int paymentMethod, boolean autoRenew) {
        Map<String, Object> params = new HashMap<>();
        params.put("paymentMethod", paymentMethod);
        params.put("cardId", cardId);
        params.put("autoRenew", autoRenew);
        Call<BaseModel> task = webService.buyPlan(membershipId, params);
        task.enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel body = response.body();
                if (body == null) return;
                if (body.getStatus() == 200) {
                    setState(1);
                } else {
                    // A failed purchase only publishes an error, and no state is published.
                    setError(body.getMessage());
                }
            }
        });

    }
    public void changeReload(){

        Call<BaseModel> task = webService.reload();
        task.enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {

                BaseModel body = response.body();
                // Unlike most requests here, a null body is reported as an error instead of being
                // ignored. Success publishes state 34.
                if (body == null){
                    setError("Reload balance error");
                    return;
                }
                if (body.getStatus() == 200) {
                    setState(34);
                } else {
                    setError(body.getMessage());
                }
            }
        });
    }

    public void buyBalance(String balanceId, String paymentMethodId) {
        Map<String, Object> params = new HashMap<>();
        params.put("paymentMethodId", paymentMethodId);
        Call<BaseModel> task = webService.buyBalance(balanceId, params);
        task.enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel body = response.body();
                if (body == null) return;
                if (body.getStatus() == 200) {
                    // Balance purchase success publishes state 28, distinct from the plan
                    // purchase's state 1.
                    setState(28);
                } else {
                    setError(body.getMessage());
                }
            }
        });
    }

    public void getMercadoCCVUrl4Balance(final String cardId, final String balanceId) {
        // The service method takes a balance id and a plan id. This caller passes null for the
        // plan, and getMercadoCCVUrl4Plan passes null for the balance.
        Call<BaseModel> task = webService.getMercadoCCVURL(cardId, balanceId, null);
        task.enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel body = response.body();
                if (body == null) return;
                if (body.getStatus() == 200) {
                    // The whole data object is mapped to MercadoRedirectModel, and only its
                    // redirect URL is published; no state changes.
                    MercadoRedirectModel redirect =
                            gson.fromJson(body.getData().toString(), MercadoRedirectModel.class);
                    mercadoRedirectURL.setValue(redirect.getRedirectUrl());
                } else {
                    setError(body.getMessage());
                }
            }
        });
    }

    public void getMercadoCCVUrl4Plan(final String cardId, final String planId) {
        Call<BaseModel> task = webService.getMercadoCCVURL(cardId, null, planId);
        task.enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel body = response.body();
                if (body == null) return;
                if (body.getStatus() == 200) {
                    MercadoRedirectModel redirect =
                            gson.fromJson(body.getData().toString(), MercadoRedirectModel.class);
                    mercadoRedirectURL.setValue(redirect.getRedirectUrl());
                } else {
                    setError(body.getMessage());
                }
            }
        });
    }

    public void paymentCard(String planId, boolean autoRenew) {
        Map<String, Object> params = new HashMap<>();
        // With a null planId the map stays empty, so autoRenew is not sent either. For example,
        // paymentCard(null, true) sends an empty map, while paymentCard("p1", true) sends planId
        // and autoRenew.
        if (planId != null) {
            params.put("planId", planId);
            params.put("autoRenew", autoRenew);

        }

        Call<BaseModel> task = webService.paymentCard(params);
        task.enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel body = response.body();
                if (body == null) return;
                if (body.getStatus() == 200) {
                    try {
                        // The "payment" value is read as a string and handed to Gson. A missing
                        // key throws JSONException and publishes "payment card error".
                        Payment payment = gson.fromJson(body.getData().getString("payment"),
                                Payment.class);
                        // Here "redirectUrl" is required. Without it getString throws, and an error
                        // is published instead of the payment and state 15. The Context overload
                        // treats it as optional.
                        payment.setRedirectUrl(body.getData().getString("redirectUrl"));
                        paymentLivedata.setValue(payment);
                        setState(15);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setError("payment card error");
                    }
                } else {
                    setError(body.getMessage());
                }
            }
        });
    }


    public void byPlanOneTime(String planId) {
        Map<String, Object> params = new HashMap<>();

        // A null planId never reaches the server; the error is published at once, without a
        // request.
        if (planId != null) {
            params.put("planId", planId);
            oneTimePayment(params);
        }else{
            setError("wrong planId");
        }

    }

    /**
     * Same guard as byPlanOneTime, for a balance: a null balanceId publishes an error and sends
     * nothing.
     */
    public void byBalanceOneTime(String balanceId) {
        Map<String, Object> params = new HashMap<>();
        if (balanceId != null) {
            params.put("balanceId", balanceId);
            oneTimePayment(params);

        } else {
            setError("wrong balanceID");
        }

    }

    /**
     * Shared by both one-time entry points, so the map holds exactly one of planId or balanceId.
     */
    private void oneTimePayment(Map<String, Object> params) {

        Call<BaseModel> task = webService.oneTimePayment(params);
        task.enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel body = response.body();
                if (body == null) return;
                if (body.getStatus() == 200) {
                    JSONObject data = body.getData();
                    // No state is set on this path, so screens learn of success only through
                    // getOnetimePaymentData. A 200 status with null data counts as an error.
                    if (data != null) {
                        OnetimePayment payment =
                                gson.fromJson(data.toString(), OnetimePayment.class);
                        oneTimePaymentData.setValue(payment);
                    } else {
                        setError("one time payment error");
                    }
                } else {
                    setError(body.getMessage());
                }
            }
        });
    }


    /**
     * This overload sends the device's country code and asks the server to save the card, instead
     * of sending a plan.
     */
    public void paymentCard(Context context) {
        Map<String, Object> params = new HashMap<>();
        String country = null;
        // Both a lookup IOException and a null country end here with "get location error", and no
        // request is sent.
        try {
            country = Util.getCurrentCountryCode(context);
        } catch (IOException e) {
            e.printStackTrace();
            setError("get location error");
            return;
        }
        if (country != null) {
            params.put("country", country);
        } else {
            setError("get location error");
            return;
        }

        // saveCard is always true for this overload; the plan overload never sends it.
        params.put("saveCard", true);
        Call<BaseModel> task = webService.paymentCard(params);
        task.enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel body = response.body();
                if (body == null) return;
                if (body.getStatus() == 200) {
                    try {
                        Payment payment = gson.fromJson(body.getData().getString("payment"),
                                Payment.class);
                        // redirectUrl and clientSecret are optional here. Each is copied only when
                        // its key exists, so an absent one leaves whatever Gson set on Payment.
                        if (body.getData().has("redirectUrl"))
                            payment.setRedirectUrl(body.getData().getString("redirectUrl"));
                        if (body.getData().has("clientSecret"))
                            payment.setClientSecret(body.getData().getString("clientSecret"));
                        paymentLivedata.setValue(payment);
                        setState(15);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setError("payment card error");
                    }
                } else {
                    setError(body.getMessage());
                }
            }
        });
    }


    public void getCardsList() {

        Call<BaseModel> task = webService.getCardsList();
        task.enqueue(new SuccessCallback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel body = response.body();
                // A null body publishes state 10 here, while most other methods in this class
                // ignore it.
                if (body == null) {
                    setState(10);
                    return;
                }
                if (body.getStatus() == 200) {
                    // A 200 status with a null data object publishes nothing at all.
                    if (body.getData() != null) {
                        try {
                            // The "cards" value is read as a string and parsed again as a JSON
                            // array, and each element is mapped to Card one at a time. An empty
                            // array publishes an empty list, and a parse failure publishes state
                            // 10 and no list.
                            JSONArray jsonArray = new JSONArray(body.getData().getString("cards"));
                            List<Card> cards = new ArrayList<>();
                            for (int i = 0 ; i < jsonArray.length() ; i++){
                                JSONObject item = jsonArray.getJSONObject(i);

                                Card card = gson.fromJson(item.toString(), Card.class);
                                cards.add(card);
                            }
                            cardItemsData.setValue(cards);


                        } catch (JSONException e) {
                           setState(10);
                        }
                    }
                } else {
                    setError(body.getMessage());
                }
            }
        });
    }

    public SingleLiveEvent<Payment> getPaymentLiveData() {
        return paymentLivedata;
    }

    public SingleLiveEvent<OnetimePayment> getOnetimePaymentData() {
        return oneTimePaymentData;
    }

    public SingleLiveEvent<List<Card>> getCardItemsData() {
        return cardItemsData;
    }

    /**
     * Marks a saved card as default. Success publishes only state 16 and no updated card list.
     */
    public void setCardDefalult(String cardId) {
        Call<BaseModel> task = webService.setCardDefalult(cardId);
        task.enqueue(new SuccessCallback<BaseModel>() {
                         @Override
                         public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                             BaseModel body = response.body();
                             if (body == null) return;
                             if (body.getStatus() == 200) {
                                 setState(16);
                             } else {
                                 setError(body.getMessage());
                             }
                         }
                     }
        );
    }

    /**
     * This overload passes gateWay -1 and a null token, which keep both keys out of the request,
     * and sends autoRenew as false.
     */
    public void bindingCompleted(String paymentId, String planId) {
        bindingCompleted(paymentId, planId, -1, null,false);
    }

    public void bindingCompleted(String paymentId, String planId, int gateWay, String token , boolean autoRenew) {

        HashMap<String, Object> params = new HashMap<>();
        // -1 means no gateway, and any other value, including 0, is sent. For example,
        // bindingCompleted("x", "p", 0, "", true) sends gateWay 0 and autoRenew true, with no
        // token because it is empty.
        if (gateWay != -1) {
            params.put("gateWay", gateWay);
        }
        if (token != null && !token.isEmpty()) params.put("token", token);
        params.put("autoRenew", autoRenew);
        Call<BaseModel> task = webService.bindingCompleted(paymentId, params);
        task.enqueue(new SuccessCallback<BaseModel>() {
                         @Override
                         public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                             BaseModel body = response.body();
                             if (body == null) return;
                             if (body.getStatus() == 200) {

                                 // planId is not sent to the server; it only picks the state: null
                                 // publishes 17, and any other value publishes 1.
                                 if (planId == null){
                                     setState(17);
                                 }else {
                                     setState(1);
                                 }
                             } else {
                                 setError(body.getMessage());
                             }
                         }
                     }
        );
    }

    /**
     * Deletes a saved card. Success publishes state 18 and no new list on cardItemsData.
     */
    public void deleteCard(String cardId) {
        Call<BaseModel> task = webService.deleteCard(cardId);
        task.enqueue(new SuccessCallback<BaseModel>() {
                         @Override
                         public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                             BaseModel body = response.body();
                             if (body == null) return;
                             if (body.getStatus() == 200) {
                                 // State 18 is published as soon as the status is 200, before the
                                 // data object is examined.
                                 setState(18);
                                 JSONObject data = body.getData();
                                 if (data != null) {
                                     try {
                                         JSONArray jsonArray = new JSONArray(body.getData().getString("cards"));
                                     } catch (JSONException e) {
                                         setState(10);
                                     }

                                 }
                             } else {
                                 setError(body.getMessage());
                             }
                         }
                     }
        );
    }
}
