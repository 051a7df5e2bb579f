/*
 * Decodes the body of a registration reply into the same five optional sections as the login
 * reply: user, account, order, pay type list and view. bodyReadFrom finds the "Body" object,
 * decodes each key that is present with ABSIO in a fixed order, and stores the results. Callers
 * read them through getters or public fields and can replace them through setters. Unlike the
 * login parser, it doesn't log the inner body.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRsp extends Response
{
  /**
   * Public, non-final keys for the user and account sections. They are separate from the login
   * reply's constants of the same names, so changing one does not affect the other.
   */
  public static String Account_Info = "AccountInfo";
  public static String User_ = "User";
  public Paytype_Schema[] RechrTypeList;
  private Account_Schema accountSchema;
  private final String logTag = RegisterRsp.class.getSimpleName();
  public Order_Schema order_Schema;
  private User_Schema userSchema;
  public View_Schema view_Schema;

  @Override
  public void bodyReadFrom(JSONObject jBody)
  {
    if (jBody != null)
      Logger.log(new StringBuilder("json :").append(jBody.toString()).toString());
    try
    {
      if (jBody.has("Body"))
      {
        JSONObject jBody2 = jBody.getJSONObject("Body");
        if (jBody2 != null)
        {
          if (jBody2.has(User_))
            this.userSchema = ((User_Schema)ABSIO.decodeSchema(User_Schema.class, jBody2.getJSONObject(User_)));
          if (jBody2.has(Account_Info))
            this.accountSchema = ((Account_Schema)ABSIO.decodeSchema(Account_Schema.class, jBody2.getJSONObject(Account_Info)));
          if (jBody2.has("OrderInfo"))
            this.order_Schema = ((Order_Schema)ABSIO.decodeSchema(Order_Schema.class, jBody2.getJSONObject("OrderInfo")));
          // The array decoder is handed the key and the parent object rather than the nested
          // value, so it reads RechrTypeList from jBody2 itself.
          if (jBody2.has("RechrTypeList"))
            this.RechrTypeList = ((Paytype_Schema[])ABSIO.decodeSchemaArray(Paytype_Schema.class, "RechrTypeList", jBody2));
          if (jBody2.has("View"))
            this.view_Schema = ((View_Schema)ABSIO.decodeSchema(View_Schema.class, jBody2.getJSONObject("View")));
        }
      }
    }
    catch (JSONException e)
    {
      // Errors are only printed. Fields decoded before the failing key stay set, and later ones
      // keep their prior values.
      e.printStackTrace();
    }
  }

  public Account_Schema getAccount_Schema()
  {
    return this.accountSchema;
  }

  public Order_Schema getOrder_Schema()
  {
    return this.order_Schema;
  }

  public User_Schema getUser_Schema()
  {
    return this.userSchema;
  }

  public View_Schema getView_Schema()
  {
    return this.view_Schema;
  }

  public void setAccount_Schema(Account_Schema paramAccount_Schema)
  {
    this.accountSchema = paramAccount_Schema;
  }

  public void setOrder_Schema(Order_Schema paramOrder_Schema)
  {
    this.order_Schema = paramOrder_Schema;
  }

  public void setUser_Schema(User_Schema paramUser_Schema)
  {
    this.userSchema = paramUser_Schema;
  }

  public void setView_Schema(View_Schema paramView_Schema)
  {
    this.view_Schema = paramView_Schema;
  }
}
