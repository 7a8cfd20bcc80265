import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TutorialTest
{ Tutorial t;

  @Rule
  public TemporaryFolder folder=new TemporaryFolder();

  @Before
  public void setUp()
  { t=new Tutorial();
    t.init();
  }

  /**
   * Every child is cast to JRadioButton, so any other component in the panel throws
   * ClassCastException.
   */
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
    // An answer with nothing selected does not count as a trial.
    assertEquals(0,t.trialCount);
    choice(t.choicePanel,"несовершенный вид").doClick();
    t.answerButton.doClick();
    assertTrue(t.right_wrongLabel.getText().startsWith("НЕПРАВИЛЬНО! "));
    choice(t.choicePanel,"совершенный вид").doClick();
    t.answerButton.doClick();
    assertEquals("ПРАВИЛЬНО!",t.right_wrongLabel.getText());
    assertFalse(t.answerButton.isEnabled());
    // One wrong answer and then a right one give 1 of 2.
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
    // Two clicks reach question 3, whose right answer is a bare choice label.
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

  /**
   * Fields are read reflectively because the applet's class is not the Tutorial this test compiled
   * against.
   */
  private Object field(JApplet applet,String name) throws Exception
  { Field f=applet.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(applet);
  }

  // Tutorial is loaded from a copy of its classes, first without Questions.txt, then with a blank one.
  @Test
  public void missingOrBlankQuestionsShowError() throws Exception
  { File classes=new File(Tutorial.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    File dir=folder.getRoot();
    // Only these two classes are copied; any further nested class of Tutorial would fail to load
    // from the folder.
    for(String name:new String[]{"Tutorial.class","Tutorial$Question.class"})
    { Files.copy(new File(classes,name).toPath(),new File(dir,name).toPath());
    }
    for(int blank=0;blank<2;blank++)
    { if(blank==1) Files.write(new File(dir,"Questions.txt").toPath(),"\n".getBytes());
      // The platform loader as parent keeps the test classpath out, so Tutorial and its Question
      // class load from the copied folder.
      URLClassLoader loader=new URLClassLoader(new URL[]{dir.toURI().toURL()},ClassLoader.getPlatformClassLoader());
      // This is cast to JApplet, not Tutorial, because a class from another loader would throw
      // ClassCastException.
      JApplet applet=(JApplet)loader.loadClass("Tutorial").getDeclaredConstructor().newInstance();
      applet.init();
      // Every button is clicked after a failed load, and none of them may throw or change the
      // error text.
      for(String button:new String[]{"answerButton","nextButton","rightAnswerButton"})
      { ((JButton)field(applet,button)).doClick();
      }
      assertEquals("Ошибка. Не удалось загрузить вопросы.",((JLabel)field(applet,"promptLabel")).getText());
    }
  }

  @Test
  public void emptyChoicePiecesAreSkipped()
  { for(String choices:new String[]{"a; b;;","a;;b",";;a;b"})
    { Tutorial.Question q=t.new Question("q","t","a",choices,"c");
      q.setChoices2(choices);
      for(JRadioButton[] buttons:new JRadioButton[][]{q.getChoiceButtons(),q.getChoiceButtons2()})
      { String s="";
        for(JRadioButton b:buttons) s+=b.getText()+"="+b.getActionCommand()+" ";
        // The input string is the message, and pieces are trimmed, so " b" gives b.
        assertEquals(choices,"a=a b=b ",s);
      }
    }
  }
}
