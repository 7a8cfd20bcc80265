import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.junit.Before;
import org.junit.Test;

public class TutorialTest
{ Tutorial t;

  @Before
  public void setUp()
  { t=new Tutorial();
    t.init();
  }

  private JRadioButton choice(JPanel panel,String command)
  { for(Component c:panel.getComponents())
    { if(((JRadioButton)c).getActionCommand().equals(command)) return (JRadioButton)c;
    }
    throw new AssertionError("no choice "+command);
  }

  @Test
  public void startShowsFirstQuestion()
  { assertEquals("Найдите вид глагола в отрывке",t.promptLabel.getText());
    assertEquals("Вечером брат написал письмо бабушке.",t.textPane.getText());
    assertEquals(2,t.choicePanel.getComponentCount());
    choice(t.choicePanel,"совершенный вид");
    choice(t.choicePanel,"несовершенный вид");
  }

  @Test
  public void answerOneRow()
  { t.answerButton.doClick();
    assertEquals("ВЫБЕРИТЕ ОДИН ИЗ ОТВЕТОВ!!!",t.right_wrongLabel.getText());
    assertEquals(0,t.trialCount);
    choice(t.choicePanel,"несовершенный вид").doClick();
    t.answerButton.doClick();
    assertTrue(t.right_wrongLabel.getText().startsWith("НЕПРАВИЛЬНО! "));
    choice(t.choicePanel,"совершенный вид").doClick();
    t.answerButton.doClick();
    assertEquals("ПРАВИЛЬНО!",t.right_wrongLabel.getText());
    assertFalse(t.answerButton.isEnabled());
    assertEquals("Вопрос 1/3            Правильных ответов: 1 из 2 попыток",t.finalResultLabel.getText());
  }

  @Test
  public void answerTwoRows()
  { t.nextButton.doClick();
    choice(t.choicePanel,"несовершенный вид").doClick();
    t.answerButton.doClick();
    assertTrue(t.right_wrongLabel.getText().startsWith("ДАЙТЕ ПОЛНЫЙ ОТВЕТ "));
    choice(t.choicePanel2,"настоящее время").doClick();
    t.answerButton.doClick();
    assertEquals("ПРАВИЛЬНО!",t.right_wrongLabel.getText());
  }

  @Test
  public void showRightAnswer()
  { t.rightAnswerButton.doClick();
    assertEquals("«Написал» отвечает на вопрос «что сделал?»: это совершенный вид.",t.rightAnswerPane.getText());
    assertFalse(t.answerButton.isEnabled());
    t.nextButton.doClick();
    t.nextButton.doClick();
    t.rightAnswerButton.doClick();
    assertEquals("несовершенный вид",t.rightAnswerPane.getText());
  }

  @Test
  public void nextQuestionToEndAndBack()
  { choice(t.choicePanel,"совершенный вид").doClick();
    t.answerButton.doClick();
    for(int i=0;i<3;i++) t.nextButton.doClick();
    assertEquals("КОНЕЦ ТЕСТА",t.promptLabel.getText());
    assertEquals("Пройти тест с начала",t.nextButton.getText());
    t.nextButton.doClick();
    assertEquals("Найдите вид глагола в отрывке",t.promptLabel.getText());
    assertEquals(1,t.currentQuestNum);
    assertEquals(0,t.trialCount);
    assertEquals(0,t.correctAnswers);
  }
}
