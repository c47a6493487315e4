/*
 * Holds the server endpoint URLs used across the app as static constants, together with a
 * Serializable profile record of string and int fields. Screens read the constants directly, as
 * TextBooksListFragment does with get_textbook_list_url, and fill a User through its setters or
 * the seven-argument constructor. Being Serializable, a User can travel in an Intent or Bundle;
 * the static endpoint strings are not part of its serialized form.
 */
package com.sytelix.orthocon;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape; adding or removing
 * fields makes earlier serialized copies fail to deserialize.
 */
public class User implements Serializable {

	/*Server endpoints*/
	public static final String register_url = "https://conference-api.example/register.php";


	/**
	 * Endpoint strings are compile-time constants, so other classes get the value inlined when
	 * compiled; changing one needs those callers recompiled.
	 */
	public static final String reset_pass_url = "https://conference-api.example/reset_pass.php";
	public static final String login_user_url = "https://conference-api.example/user_login.php";
	public static final String login_fb_user_url = "https://conference-api.example/user_fb_login.php";
	public static final String profile_by_id_url = "http://conference-api.example/profile_by_id.php";
	public static final String update_profile_url = "http://conference-api.example/update_profile.php";
	public static final String set_active_list_url = "http://conference-api.example/set_activate.php";
	public static final String get_commities_url = "http://conference-api.example/get_commities.php";
	public static final String get_user_level_url = "http://conference-api.example/get_user_level.php";




	public static final String get_online_members_url = "http://conference-api.example/get_online_members.php";

	public static final String get_status_url = "http://conference-api.example/get_status.php";
	public static final String get_news_list_url = "http://conference-api.example/get_news_list.php";
	public static final String get_ticker_url = "http://conference-api.example/get_ticker.php";

	/**
	 * Read by TextBooksListFragment, which POSTs to it with no body and expects JSON with a
	 * "server_response" array.
	 */
	public static final String get_textbook_list_url = "http://conference-api.example/get_textbook_list.php";
	public static final String get_guidelines_list_url = "http://conference-api.example/get_guidelines_list.php";
	public static final String get_prepare_list_url = "http://conference-api.example/get_prepare_list.php";
	public static final String get_questions_list_url = "http://conference-api.example/get_questions_list.php";

	public static final String get_Discussions_list_url = "http://conference-api.example/get_discussions_list.php";
	public static final String get_my_discussion_list_url = "http://conference-api.example/get_my_discussion_list.php";
	public static final String get_discussion_by_id_url = "http://conference-api.example/get_discussion_by_id.php";
	public static final String get_comments_list_url = "http://conference-api.example/get_comments_list.php";

	public static final String get_members_list_url = "http://conference-api.example/get_members.php";

	public static final String get_pics_url = "http://conference-api.example/get_pics.php";
	public static final String get_last_disc_url = "http://conference-api.example/get_last_disc.php";
	public static final String get_workshop_url = "http://conference-api.example/get_workshop.php";
	public static final String upload_discussion = "http://conference-api.example/insert_discussion.php";

	public static final String send_message_url = "http://conference-api.example/send_message.php";
	public static final String send_file_message_url = "http://conference-api.example/send_file_message.php";
	public static final String get_chat_url = "http://conference-api.example/get_chat.php";
	public static final String get_chat_notify_url = "http://conference-api.example/get_chat_notify.php";
	public static final String get_chat_user_notify_url = "http://conference-api.example/get_chat_user_notify.php";
	public static final String get_discussion_notify_url = "http://conference-api.example/get_discussion_notify.php";
	public static final String get_get_my_agenda_url = "http://conference-api.example/get_my_agenda.php";
	public static final String delete_discussion_byid_url = "http://conference-api.example/delete_discussion_byid.php";
	public static final String send_mail = "http://conference-api.example/send_mail.php";

	public static final String send_reset_mail_url = "http://conference-api.example/send_reset_mail.php";
	public static final String get_survey_list_url = "http://conference-api.example/get_survey_list.php";
	public static final String sumit_survey_url = "http://conference-api.example/sumit_survey.php";
	public static final String get_survey_report_url = "http://conference-api.example/get_survey_report.php";
	public static final String insert_user_url = "http://conference-api.example/insert_user.php";
	public static final String search_members_url = "http://conference-api.example/search_members.php";
	public static final String set_online_status_url = "http://conference-api.example/set_online_status.php";
	public static final String submit_comment_url = "http://conference-api.example/submit_comment.php";
	public static final String add_agenda_url = "http://conference-api.example/add_agenda.php";
	public static final String get_get_agenda_url = "http://conference-api.example/get_agenda.php";

	/**
	 * Every String field starts as empty rather than null, so getters return "" for anything never
	 * set; a setter called with null stores null.
	 */
	String userName = "";
	String userLastName = "";
	String userEmail = "";
	String userPassword = "";
	/**
	 * userCity has no getter or setter; it is set only by the seven-argument constructor and
	 * readable only through the package-private field.
	 */
	String userCity = "";
	String phone = "";
	String address = "";
	String subject = "";
	String gender ="";
	/**
	 * cnin and pmdc are plain strings with no format check; their setters store whatever they are
	 * given.
	 */
	String cnin ="";
	String pmdc ="";
	String dob ="";
	String intro ="";
	String speciality ="";
	/**
	 * pic and rating are kept as strings, so a caller needing a number must parse rating itself.
	 */
	String pic ="";
	String rating ="";
	/**
	 * The four morn fields and the four matching even fields are independent strings; nothing here
	 * keeps the two groups consistent.
	 */
	String mornClinic = "";
	String mornAdd = "";
	String mornTime = "";
	String mornContact = "";
	String evenClinic = "";
	String evenAdd = "";
	String evenTime = "";
	String evenContact = "";


	/**
	 * userType defaults to 0 while userId and active default to -1, so a User from the no-argument
	 * constructor reports -1 for both until they are set.
	 */
	int userType = 0;
	int userId = -1;
	int active = -1;

	/**
	 * Accessors only read and write the fields; none trims or validates, so callers see exactly
	 * what was stored.
	 */
	public int getActive() {
		return active;
	}
	public String getAddress() {
		return address;
	}
	public String getCnin() {
		return cnin;
	}
	public String getDob() {
		return dob;
	}
	public String getEvenAdd() {
		return evenAdd;
	}
	public String getEvenClinic() {
		return evenClinic;
	}
	public String getEvenContact() {
		return evenContact;
	}
	public String getEvenTime() {
		return evenTime;
	}
	public String getGender() {
		return gender;
	}
	public String getIntro() {
		return intro;
	}
	public String getMornAdd() {
		return mornAdd;
	}
	public String getMornClinic() {
		return mornClinic;
	}
	public String getMornContact() {
		return mornContact;
	}
	public String getMornTime() {
		return mornTime;
	}
	public String getPhone() {
		return phone;
	}
	public String getPic() {
		return pic;
	}

	public String getPmdc() {
		return pmdc;
	}
	public String getRating() {
		return rating;
	}
	public String getSpeciality() {
		return speciality;
	}
	public String getSubject() {
		return subject;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public int getUserId() {
		return userId;
	}
	public String getUserLastName() {
		return userLastName;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public int getUserType() {
		return userType;
	}

	/**
	 * active is stored as any int; this class gives its values no meaning and does no range check.
	 */
	public void setActive(int active) {
		this.active = active;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	public void setCnin(String cnin) {
		this.cnin = cnin;
	}
	public void setDob(String dob) {
		this.dob = dob;
	}
	public void setEvenAdd(String evenAdd) {
		this.evenAdd = evenAdd;
	}
	public void setEvenClinic(String evenClinic) {
		this.evenClinic = evenClinic;
	}
	public void setEvenContact(String evenContact) {
		this.evenContact = evenContact;
	}
	public void setEvenTime(String evenTime) {
		this.evenTime = evenTime;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setMornAdd(String mornAdd) {
		this.mornAdd = mornAdd;
	}
	public void setMornClinic(String mornClinic) {
		this.mornClinic = mornClinic;
	}
	public void setMornContact(String mornContact) {
		this.mornContact = mornContact;
	}
	public void setMornTime(String mornTime) {
		this.mornTime = mornTime;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setPmdc(String pmdc) {
		this.pmdc = pmdc;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setUserLastName(String userLastName) {
		this.userLastName = userLastName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}


	/**
	 * Leaves every field at its default: empty strings, userType 0, userId and active -1.
	 */
	public User(){}
	/**
	 * Fills only id, name, email, password, city, phone and type; last name, the profile fields,
	 * rating, both clinic groups and active keep their defaults.
	 */
	public User(int userId, String userName, String userEmail, String userPassword, String userCity, String userContactNo,
	        int userType){
		super();
		this.userId =  userId;
		this.userName = userName;
		this.userEmail = userEmail;
		this.userPassword = userPassword;
		this.userCity = userCity;
		// The userContactNo argument is stored in phone, so getPhone returns it.
		this.phone = userContactNo;
		this.userType = userType;
	}
}
