/*
 * A Swing applet runs a multiple-choice quiz that it reads from a text resource and shows one
 * question at a time. init builds a vertical layout and calls loadQuestions, which cuts the file
 * into '#'-separated blocks and uses parseToken to pull out the tagged sections; blocks that pass
 * its checks become Question objects in the questions vector. initQuestion fills the panes and
 * radio groups for the 1-based currentQuestNum. actionPerformed branches on the clicked button's
 * label to grade, advance, restart or reveal the comment, and updateScore writes the counters that
 * these branches share.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.LineBorder;

public class Tutorial extends JApplet implements ActionListener
{ boolean twoFoldAnswer=false;
  /**
   * 1-based position in questions; any value above questions.size() means initQuestion shows the
   * end screen.
   */
  int currentQuestNum=1;
  /**
   * Counts graded attempts only; a press with an incomplete selection is added and then taken back
   * out in actionPerformed.
   */
  int trialCount=0;
  int correctAnswers=0;
  JScrollPane textScrollPane;
  JScrollPane rightAnswerScrollPane;

  JTextPane textPane;
  JTextPane rightAnswerPane;
  JPanel choicePanel;
  JPanel choicePanel2;
  JPanel answersPanel;
  JLabel right_wrongLabel;
  JLabel finalResultLabel;
  JLabel promptLabel;
  JButton answerButton;
  JButton nextButton;
  JButton backButton;
  JButton rightAnswerButton;
  JButton exitButton;
  JPanel cp=new JPanel();
  JTextField nameField;
  ButtonGroup radioGroup;
  ButtonGroup radioGroup2;
  JRadioButton radio1,radio2,radio3;
  String commentary;
  String answer;
  String prompt;
  /**
   * Starting prompt text for promptLabel; initQuestion replaces it with each Question's own
   * prompt.
   */
  String question="Найдите аспект заданного отрывка текста";
  String questionText,questText;
  /**
   * Stays null when loadQuestions fails, and init checks this before showing a question.
   */
  private Vector questions;
  int questNum=0;

  public void init()
  { twoFoldAnswer=true;
    promptLabel=new JLabel(question);

    // Loading runs before any pane exists, so on failure only the label text changes here; the
    // buttons are disabled near the end of init.
    if(!loadQuestions())
    { promptLabel.setText("Ошибка. Не удалось загрузить вопросы." );
    }
    setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));



    textPane=new JTextPane();
    textPane.setEditable(false);
    Font f=textPane.getFont();
    // The text font is two points larger than the default, and the prompt uses a bold form of the
    // same font.
    f=f.deriveFont((float)(f.getSize()+2));
    promptLabel.setFont(f.deriveFont(Font.BOLD));
    textPane.setFont(f);
    textScrollPane=new JScrollPane(textPane);
    textScrollPane.setBorder(new LineBorder(Color.BLACK));


    rightAnswerPane=new JTextPane();
    rightAnswerPane.setEditable(false);
    rightAnswerPane.setFont(f);
    rightAnswerScrollPane=new JScrollPane(rightAnswerPane);
    rightAnswerScrollPane.setBorder(new LineBorder(Color.BLACK));

    JPanel aCP=new JPanel();
    aCP.setLayout(new BoxLayout(aCP,BoxLayout.Y_AXIS));
    choicePanel=new JPanel();
    aCP.add(choicePanel);
    if(twoFoldAnswer)
    { choicePanel2=new JPanel();
      aCP.add(choicePanel2);
    }
    right_wrongLabel=new JLabel();
    // The result label is hidden by drawing its text in the background colour, not by clearing it;
    // initQuestion hides it the same way, and actionPerformed sets a visible colour.
    right_wrongLabel.setForeground(right_wrongLabel.getBackground());
    finalResultLabel=new JLabel("");
    answerButton=new JButton("Ответить");
    nextButton=new JButton("Следующий вопрос");
    backButton=new JButton("Вернуться");
    rightAnswerButton=new JButton("Показать правильный ответ");
    exitButton=new JButton("Выйти");

    JPanel pp1=new JPanel();
    JPanel pp2=new JPanel();
    JPanel pp3=new JPanel();
    JPanel pp4=new JPanel();
    JPanel pp5=new JPanel();
    answerButton.addActionListener(this);
    nextButton.addActionListener(this);
    backButton.addActionListener(this);
    rightAnswerButton.addActionListener(this);
    exitButton.addActionListener(this);
    nameField=new JTextField("");

     pp1.add(promptLabel);
     pp2.add(right_wrongLabel);
     pp2.add(new JLabel());
     pp3.add(answerButton);
     pp3.add(new JLabel());
     pp4.add(nextButton);
     pp4.add(new JLabel());
     pp5.add(rightAnswerButton);
     pp5.add(new JLabel());
      JPanel pp6=new JPanel();
      pp6.add(finalResultLabel);


     radioGroup=new ButtonGroup();

    Container c=getContentPane();
    c.add(pp1);
    // Empty AWT panels act as spacers between the sections of the vertical box.
    c.add(new Panel());
    c.add(textScrollPane);
    c.add(new Panel());
    c.add(aCP);
    c.add(new Panel());
    c.add(pp2);
    c.add(pp3);
    c.add(pp4);
    c.add(pp5);
    c.add(new Panel());
    c.add(rightAnswerScrollPane);
    c.add(new Panel());
    c.add(pp6);
    c.add(new Panel());



    // questions can be non-null but empty when no block passed the checks; then initQuestion(1)
    // finds 1 > 0 and goes straight to the end screen.
    if(questions!=null) initQuestion(currentQuestNum);
    else
    { answerButton.setEnabled(false);
      nextButton.setEnabled(false);
      rightAnswerButton.setEnabled(false);
    }

    textScrollPane.doLayout();
  }

  /**
   * Shows question number currentQuestNum, or the end screen once the number is past the last
   * question.
   */
  private void initQuestion(int currentQuestNum)
  { if(currentQuestNum>questions.size())
    { promptLabel.setText("КОНЕЦ ТЕСТА");
      textPane.setText("");
      rightAnswerPane.setText("");
      right_wrongLabel.setForeground(right_wrongLabel.getBackground());
      answerButton.setText("Ответить");
      answerButton.setEnabled(false);
      rightAnswerButton.setEnabled(false);
      nextButton.setText("Пройти тест с начала");
      nextButton.setEnabled(true);
      return;
    }
    // The 1-based question number becomes a 0-based Vector index.
    Question q=(Question)questions.get(currentQuestNum-1);
    promptLabel.setText(q.getQuestion());
    textPane.setText(q.getText());
    textPane.setCaretPosition(0);
    rightAnswerPane.setText("");
    right_wrongLabel.setForeground(right_wrongLabel.getBackground());
    answerButton.setText("Ответить");
    answerButton.setEnabled(true);
    rightAnswerButton.setEnabled(true);

    nextButton.setText("Следующий вопрос");

    JRadioButton[] choices=q.getChoiceButtons();
    // A new group and freshly built buttons each time, so no selection is carried over from the
    // previous question.
    radioGroup=new ButtonGroup();
    choicePanel.removeAll();
    // The second row is handled inside this block, so it is rebuilt only when the first row has
    // buttons.
    if(choices!=null && choices.length>0)
    { for(int i=0;i<choices.length;i++)
      { JRadioButton j=choices[i];
        radioGroup.add(j);
        choicePanel.add(j);
      }
      choicePanel.doLayout();

      if(twoFoldAnswer)
      { JRadioButton[] choices2=q.getChoiceButtons2();
        radioGroup2=new ButtonGroup();
        choicePanel2.removeAll();
        if(choices2!=null && choices2.length>0)
        { for(int i=0;i<choices2.length;i++)
          { JRadioButton j=choices2[i];
            radioGroup2.add(j);
           choicePanel2.add(j);
           }
          choicePanel2.doLayout();
        }
       }
    }
    // Revalidates so that the radio buttons just added get laid out.
    this.getContentPane().validate();

  }

  /**
   * Returns true once the resource is read and is not blank, even if no block becomes a Question;
   * fills questions as a side effect.
   */
  private boolean loadQuestions()
  { questText=new String();
    InputStream inStream=null;
    try
    { inStream=Tutorial.class.getResourceAsStream("Questions.txt");
      // The resource is looked up next to this class and must be windows-1251 encoded. A missing
      // file makes inStream null, and loading fails.
      if(inStream==null) return false;
      BufferedReader bReader=new BufferedReader(new InputStreamReader(inStream,"windows-1251"));
      String s;
      // readLine strips line endings, so "\n" is added back; parseToken's newline trimming and the
      // block boundaries depend on it.
      while((s=bReader.readLine())!=null)
      { questText+=s+"\n";
      }
    }
    catch(IOException w)
    { return false;
    }
    finally
    { try
      { if(inStream!=null) inStream.close();
      }
      catch(IOException w)
      {
      }
    }
    // Returns false for a blank file. In that case questions stays null, and init() shows the
    // error instead of a question.
    if(questText==null || questText.trim().equals("")) return false;
    questions=new Vector();

    // Questions are separated by '#', their parts are introduced by {...} tags
    int startIndex=0;
    int nextTokenIndex;
    // A block runs from one '#' (or the start) up to the next '#'. The search starts at
    // startIndex+1, so the '#' at startIndex stays in its block. For "#A#B\n" (length 5) the
    // blocks are "#A" and "#B"; when no '#' is left the end is length-1, which leaves out the last
    // character, and the loop then stops at startIndex 4.
    while(startIndex<questText.length()-1)
    { nextTokenIndex=questText.indexOf("#",startIndex+1);
      if(nextTokenIndex<0) nextTokenIndex=questText.length()-1;
      // Each tag is searched for in the whole block. "{Ответ}" does not match inside "{Ответ
      // строка 2}" because its closing brace comes earlier, and the same holds for the two
      // variants tags.
      String text=parseToken(questText.substring(startIndex,nextTokenIndex),"{Текст}");
      String question=parseToken(questText.substring(startIndex,nextTokenIndex),"{Вопрос}");
      String answer=parseToken(questText.substring(startIndex,nextTokenIndex),"{Ответ}");
      String answer2=parseToken(questText.substring(startIndex,nextTokenIndex),"{Ответ строка 2}");
      String variants=parseToken(questText.substring(startIndex,nextTokenIndex),"{Варианты ответов}");
      String variants2=parseToken(questText.substring(startIndex,nextTokenIndex),"{Варианты ответов строка 2}");
      String comment=parseToken(questText.substring(startIndex,nextTokenIndex),"{Комментарий}");
      startIndex=nextTokenIndex;

      // A block is dropped when its answer is not a substring of its variants string. The check is
      // on substrings, so answer "A" passes if the variants contain "AB".
      if(answer!=null && variants!=null)
      { if(variants.indexOf(answer)<0) continue;
      }
      if(answer2!=null && variants2!=null)
      { if(variants2.indexOf(answer2)<0) continue;
      }

      // A block is kept only if it has text or a question, plus an answer and variants; the
      // second-row fields are optional and may be null.
      if(text!=null || question!=null)
      { if(answer!=null)
        { if(variants!=null)
          { // With no {Комментарий}, the "show right answer" pane displays the bare answer text.
            if(comment==null) comment=new String(answer);
            Question question1=new Question(question,text,answer,variants,comment);
            question1.setAnswer2(answer2);
            question1.setChoices2(variants2);
            questions.add(question1);
          }
        }
      }
    }
    return true;
  }

  /**
   * Returns the trimmed text between tokenName and the next '{', or the end of the block. A value
   * therefore cannot contain '{'. Returns null when the tag is absent.
   */
  private String parseToken(String sourceString,String tokenName)
  { int tokenIndex=sourceString.indexOf(tokenName);
    String tokenValue;
    if(tokenIndex<0) return null;
    int next=sourceString.indexOf("{",tokenIndex+tokenName.length());
    if(next<0) next=sourceString.length();
    tokenValue=sourceString.substring(tokenIndex+tokenName.length(),next).trim();
    while(tokenValue.startsWith("\n")) { tokenValue=tokenValue.substring(1,tokenValue.length()); }
    while(tokenValue.endsWith("\n")) { tokenValue=tokenValue.substring(0,tokenValue.length()-1); }

    // An empty value turns into null, so callers treat an empty tag the same as a missing one.
    if(tokenValue!=null && tokenValue.equalsIgnoreCase("")) return null;
    return tokenValue;
  }

  /**
   * Action commands default to the button text, so the label alone picks the branch. That is why
   * relabelling nextButton switches it between "next" and "restart".
   */
  public void actionPerformed(ActionEvent e)
  { String actionCommand=e.getActionCommand();
    if(actionCommand.equalsIgnoreCase("Ответить"))
    { trialCount++;
      String s="";

      // Two-row grading is used only when the current question has a second answer; otherwise the
      // single-row branch below runs, even when twoFoldAnswer is true.
      if(twoFoldAnswer && ((Question)questions.get(currentQuestNum-1)).getAnswer2()!=null)
      { if(radioGroup.getSelection()==null && radioGroup2.getSelection()==null)
        { right_wrongLabel.setText("ВЫБЕРИТЕ ОДИН ИЗ ОТВЕТОВ!!!");
          right_wrongLabel.setForeground(Color.BLACK);
          // Takes back the increment made above, since nothing was graded.
          trialCount--;
        }
        else if((radioGroup.getSelection()==null && radioGroup2.getSelection()!=null)||
                (radioGroup.getSelection()!=null && radioGroup2.getSelection()==null))
        { right_wrongLabel.setText("ДАЙТЕ ПОЛНЫЙ ОТВЕТ - ПОСТАВЬТЕ ПО ОДНОЙ ОТМЕТКЕ В КАЖОЙ ГРУППЕ ВЫБОРА!!!");
          right_wrongLabel.setForeground(Color.BLACK);
          trialCount--;

        }
        else
        { String s1=radioGroup.getSelection().getActionCommand();
          String s2=radioGroup2.getSelection().getActionCommand();
          // Both selections must equal the stored answers exactly. The action commands are the
          // trimmed choice strings from getChoiceButtons and getChoiceButtons2.
          if((s1!=null && s1.equals(((Question)questions.get(currentQuestNum-1)).getAnswer())) &&
             (s2!=null && s2.equals(((Question)questions.get(currentQuestNum-1)).getAnswer2()))
            )
          { right_wrongLabel.setText("ПРАВИЛЬНО!");
            right_wrongLabel.setForeground(Color.BLUE);
            answerButton.setText("Ответить");
            // Disabling the button after a correct answer stops the same question being counted
            // again; after a wrong answer it stays enabled, and each retry adds to trialCount.
            answerButton.setEnabled(false);
            rightAnswerPane.setText("");
            rightAnswerButton.setEnabled(true);
            correctAnswers++;
          }
          else
          { right_wrongLabel.setText("НЕПРАВИЛЬНО! Попробуйте другой вариант или перейдите к следующему вопросу");
            right_wrongLabel.setForeground(Color.RED);
          }
        }
       }
      else
      { if(radioGroup.getSelection()==null)
        { right_wrongLabel.setText("ВЫБЕРИТЕ ОДИН ИЗ ОТВЕТОВ!!!");
          right_wrongLabel.setForeground(Color.BLACK);
          trialCount--;
        }
        else
        { s=radioGroup.getSelection().getActionCommand();
          if(s!=null && s.equals(((Question)questions.get(currentQuestNum-1)).getAnswer()))
          { right_wrongLabel.setText("ПРАВИЛЬНО!");
            right_wrongLabel.setForeground(Color.BLUE);
            answerButton.setText("Ответить");
            answerButton.setEnabled(false);
            rightAnswerPane.setText("");
            rightAnswerButton.setEnabled(true);
            correctAnswers++;
          }
          else
          { right_wrongLabel.setText("НЕПРАВИЛЬНО! Попробуйте другой вариант или перейдите к следующему вопросу");
            right_wrongLabel.setForeground(Color.RED);
          }
        }

      }

      // Runs after every answer press, including presses with no valid selection.
      updateScore();
    }
    if(actionCommand.equalsIgnoreCase("Следующий вопрос"))
    { currentQuestNum++;
      initQuestion(currentQuestNum);
      // Skipped at the end screen, so the label keeps the last question's numbers: with 3
      // questions it still reads "3/3".
      if(currentQuestNum<=questions.size()) updateScore();
    }
    if(actionCommand.equalsIgnoreCase("Пройти тест с начала"))
    { trialCount=0;
      correctAnswers=0;
      currentQuestNum=1;
      initQuestion(currentQuestNum);
      // A restart also clears the score line, since updateScore is not called here.
      finalResultLabel.setText("");
    }
    if(actionCommand.equalsIgnoreCase("Показать правильный ответ"))
    { rightAnswerPane.setText(((Question)questions.get(currentQuestNum-1)).getComment());
      rightAnswerPane.setCaretPosition(0);
      rightAnswerButton.setEnabled(false);
      answerButton.setEnabled(false);
    }
    this.getContentPane().doLayout();
  }

  /**
   * Reads currentQuestNum, correctAnswers and trialCount, so callers must update these before
   * calling it.
   */
  private void updateScore()
  { finalResultLabel.setText("Вопрос "+currentQuestNum+"/"+questions.size()+
      "            Правильных ответов: "+correctAnswers+" из "+trialCount+" попыток");
  }

  /**
   * Holds the strings parsed for one block; radio buttons are built from them only on request.
   */
  protected class Question
  {
    String question;
    String text;
    String answer;
    String answer2;
    String choices;
    String comment;
    String choices2;

    public Question(String question,String text,String answer,String choices,String comment)
    { this.question=question;
      this.text=text;
      this.answer=answer;
      this.choices=choices;
      this.comment=comment;
    }

    /**
     * Splits choices2 on ';' into new buttons whose action command is their trimmed text. For
     * example, "a; b;;c" gives a, b and c, since empty pieces are skipped. Without any ';', the
     * whole string is used untrimmed. Blank or null input gives an empty array.
     */
    public JRadioButton[] getChoiceButtons2()
    { if(choices2==null || choices2.trim().equals("")) return new JRadioButton[0];
      Vector v=new Vector();
      int index=0;
      if(choices2.indexOf(";",0)<0)
      { JRadioButton j=new JRadioButton(choices2);
        j.setActionCommand(choices2);
        v.add(j);
      }
      else
      { int index2=choices2.indexOf(";",index);
        while(index2>=0)
        { String choice=(choices2.substring(index,index2)).trim();
          if(choice.length()>0)
          { JRadioButton j=new JRadioButton(choice);
            j.setActionCommand(choice) ;
            v.add(j);
          }
          index=index2+1;
          index2=choices2.indexOf(";",index);
        }
        if(index<choices2.length())
        { String choice=(choices2.substring(index,choices2.length())).trim();
          if(choice.length()>0)
          { JRadioButton j=new JRadioButton(choice);
            j.setActionCommand(choice) ;
            v.add(j);
          }
        }
      }
      // Copies the buttons into an array, keeping the order they appeared in the string.
      JRadioButton[] choiceButtons=new JRadioButton[v.size()];
      for(int i=0;i<choiceButtons.length;i++)
      { choiceButtons[i]=(JRadioButton)v.get(i);
      }
      return choiceButtons;
    }

    public void setQuestion(String question)
    { this.question=question;
    }

    public String getQuestion()
    { return this.question;
    }

    public void setText(String text)
    { this.text=text;
    }
    public String getText()
    { return this.text;
    }

    public void setAnswer(String answer)
    { this.answer=answer;
    }
    public String getAnswer()
    { return this.answer;
    }
    public void setAnswer2(String answer2)
    { this.answer2=answer2;
    }
    public String getAnswer2()
    { return this.answer2;
    }

    public void setChoices(String choices)
    { this.choices=choices;
    }
    public String getChoices()
    { return this.choices;
    }
    public void setChoices2(String choices2)
    { this.choices2=choices2;
    }
    public String getChoices2()
    { return this.choices2;
    }

    public void setComment(String comment)
    { this.comment=comment;
    }
    public String getComment()
    { return this.comment;
    }

    /**
     * Splits the first-row choices in the same way as getChoiceButtons2. Each call makes new
     * buttons, which initQuestion relies on to start with no selection.
     */
    public JRadioButton[] getChoiceButtons()
    { if(choices==null || choices.trim().equals("")) return new JRadioButton[0];
      Vector v=new Vector();
      int index=0;
      if(choices.indexOf(";",0)<0)
      { JRadioButton j=new JRadioButton(choices);
        j.setActionCommand(choices);
        v.add(j);
      }
      else
      { int index2=choices.indexOf(";",index);
        while(index2>=0)
        { String choice=(choices.substring(index,index2)).trim();
          if(choice.length()>0)
          { JRadioButton j=new JRadioButton(choice);
            j.setActionCommand(choice) ;
            v.add(j);
          }
          index=index2+1;
          index2=choices.indexOf(";",index);
        }
        if(index<choices.length())
        { String choice=(choices.substring(index,choices.length())).trim();
          if(choice.length()>0)
          { JRadioButton j=new JRadioButton(choice);
            j.setActionCommand(choice) ;
            v.add(j);
          }
        }
      }
      JRadioButton[] choiceButtons=new JRadioButton[v.size()];
      for(int i=0;i<choiceButtons.length;i++)
      { choiceButtons[i]=(JRadioButton)v.get(i);
      }
      return choiceButtons;
    }
  }
}
