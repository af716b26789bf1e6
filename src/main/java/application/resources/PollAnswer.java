package application.resources;

/**
 * One answer offered for a poll question, with how many chose it.
 */
public class PollAnswer extends BaseResource {

	private String question_id;
	private String answer;
	private int answer_count;

	public String getQuestion_id() {
		return question_id;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public int getAnswer_count() {
		return answer_count;
	}

	public void setAnswer_count(int answer_count) {
		this.answer_count = answer_count;
	}
}
