/*
 * Carries the fields of several kinds of record in one class; each instance fills only the fields
 * its source provides and leaves the rest null. When a C4tObject is passed to
 * RadhakripaServerRequestHandler.getDataRequest, Gson reads each record into this class by field
 * name. Each underscore name must therefore match the server's JSON key exactly, and renaming a
 * field silently drops that value.
 */
package application.resources;

/**
 * The general-purpose record the lists and forms pass around: chat rows, gateways, meters,
 * activities and reading-section books and articles each fill the fields they need.
 */
public class C4tObject extends BaseResource {

	private String type;
	private String title;
	private String description;
	/**
	 * Dates arrive as text and are stored as sent, with no parsing here.
	 */
	private String activity_date_str;
	private String notice_date_str;
	private String date_str;
	private String status;
	/**
	 * Numbers use boxed Double and Long, so a value the JSON leaves out stays null instead of
	 * becoming zero.
	 */
	private Double eb_reading;
	private Double dg_reading;
	private String last_updated;
	private Double balance;
	private Double current_load;
	private String cut_status;
	private String current_source;
	private Double invoice_amount;
	private Double recharge_amount;
	/**
	 * Held as a whole number, unlike the text fields, and null when the record has none.
	 */
	private Long error;
	/**
	 * book, article, article_title and lang can be set by code as well as filled from JSON.
	 */
	private String book;
	private String article;
	private String article_title;
	private String lang;
	/**
	 * These four fields have getters but no setters, so only deserialisation fills them.
	 */
	private String book_id;
	private String book_title;
	private String image_url;
	private Long click_count;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getActivity_date_str() {
		return activity_date_str;
	}

	public void setActivity_date_str(String activity_date_str) {
		this.activity_date_str = activity_date_str;
	}

	public String getNotice_date_str() {
		return notice_date_str;
	}

	public void setNotice_date_str(String notice_date_str) {
		this.notice_date_str = notice_date_str;
	}

	public String getDate_str() {
		return date_str;
	}

	public void setDate_str(String date_str) {
		this.date_str = date_str;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Double getEb_reading() {
		return eb_reading;
	}

	public void setEb_reading(Double eb_reading) {
		this.eb_reading = eb_reading;
	}

	public Double getDg_reading() {
		return dg_reading;
	}

	public void setDg_reading(Double dg_reading) {
		this.dg_reading = dg_reading;
	}

	public String getLast_updated() {
		return last_updated;
	}

	public void setLast_updated(String last_updated) {
		this.last_updated = last_updated;
	}

	public Double getBalance() {
		return balance;
	}

	public void setBalance(Double balance) {
		this.balance = balance;
	}

	public Double getCurrent_load() {
		return current_load;
	}

	public void setCurrent_load(Double current_load) {
		this.current_load = current_load;
	}

	public String getCut_status() {
		return cut_status;
	}

	public void setCut_status(String cut_status) {
		this.cut_status = cut_status;
	}

	public String getCurrent_source() {
		return current_source;
	}

	public void setCurrent_source(String current_source) {
		this.current_source = current_source;
	}

	public Double getInvoice_amount() {
		return invoice_amount;
	}

	public void setInvoice_amount(Double invoice_amount) {
		this.invoice_amount = invoice_amount;
	}

	public Double getRecharge_amount() {
		return recharge_amount;
	}

	public void setRecharge_amount(Double recharge_amount) {
		this.recharge_amount = recharge_amount;
	}

	public Long getError() {
		return error;
	}

	public void setError(Long error) {
		this.error = error;
	}

	public String getBook() {
		return book;
	}

	public void setBook(String book) {
		this.book = book;
	}

	public String getArticle() {
		return article;
	}

	public void setArticle(String article) {
		this.article = article;
	}

	public String getArticle_title() {
		return article_title;
	}

	public void setArticle_title(String article_title) {
		this.article_title = article_title;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getBook_id() {
		return book_id;
	}

	public String getBook_title() {
		return book_title;
	}

	public String getImage_url() {
		return image_url;
	}

	/**
	 * Returns the boxed value. Assigning a missing count to a long throws NullPointerException, so
	 * check for null first.
	 */
	public Long getClick_count() {
		return click_count;
	}
}
