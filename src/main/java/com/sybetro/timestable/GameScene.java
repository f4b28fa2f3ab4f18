/*
 * Runs one timed quiz round on a 4×4 grid of answer cells: a five-second countdown, up to 60
 * seconds in which the player taps cells to answer a queue of question nodes, then a game-over
 * sequence that may open a star box and a score-entry dialog. Loading builds the sprites once,
 * InitData resets the round and registers the per-frame Tick, and onEnterTransitionDidFinish
 * starts the countdown whose end sets m_bNowPlaying. A tap or the item button answers the first
 * unanswered question, counts it for deletion and queues a replacement. Changes to the question
 * list are posted to the engine's update thread, where Tick also sweeps answered nodes.
 * m_bNowPlaying, m_bIsShowStarBox and m_bGameOverMessageBoxOn together decide what a touch does.
 */
package com.sybetro.timestable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseLinear;

//########################################################################
//########################################################################
public class GameScene extends MySceneBase implements Scene.IOnSceneTouchListener {
	
	//====================================================================
	public GameScene(int pLayerCount) {
		super(pLayerCount);
	}
	
	//====================================================================
	int 						m_iZindex;
	private AnswerNode[][] 		m_pAnswer;
	private ItemNode[]			m_pItem;
	
	private TimeBar				m_pTimeBar;
	private OXNode				m_pONode;
	private OXNode				m_pXNode;
	
	/**
	 * Answered question nodes not yet swept; it rises once per answer and falls as
	 * DeleteQuestionNode removes each flagged node, so zero lets the per-frame sweep post nothing.
	 */
	public	int					m_iDeleteCount;
	/**
	 * Items spent this round and also the index of the next ItemNode to consume; the touch handler
	 * stops at 2, so it never indexes past m_pItem.
	 */
	public	int 				m_iItemUseCount;
	
	private Sprite				m_pSprite_Ready1;
	private Sprite				m_pSprite_Ready2;
	private Sprite				m_pSprite_Ready3;
	private Sprite				m_pSprite_ReadyStart;
	private Sprite				m_pSprite_GameOver;
	QuestionMgr					m_pQuestMgr;
	private ArrayList<QuestionNode> m_arQuestion;
	
	/**
	 * Accumulates time during the last ten seconds to pace the clock sound every half second.
	 */
	private float 				m_fClockTime;
	/**
	 * Seconds played this round; passing 60 ends the game, and onPause adds a 5-second penalty.
	 */
	private float 				m_fBarTime;
	
	StarBox						m_pStarBox;
	
	/**
	 * True from GameOver until GameOverMessageBox first runs, so a tap on the star box opens the
	 * result step only once.
	 */
	boolean						m_bGameOverMessageBoxOn;
	boolean						m_bIsShowStarBox;
	
	/**
	 * Set only when the countdown finishes and cleared on reset and game over; Tick and answer
	 * taps do nothing while it is false.
	 */
	private boolean				m_bNowPlaying;
	
	//====================================================================
	public void Loading() {
		this.setBackgroundEnabled(false);
		
		
		// 배경
		this.getLayer(0).addEntity( new Sprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_Game));
		
		// 변수
		m_arQuestion = new ArrayList<QuestionNode>();
		m_pQuestMgr = new QuestionMgr();
		
		// 이미지 등록
		m_pSprite_Ready1 = new Sprite(89, 179, GameActivity.s_pTextureMgr.m_pTR_Ready1);
		m_pSprite_Ready2 = new Sprite(89, 179, GameActivity.s_pTextureMgr.m_pTR_Ready2);
		m_pSprite_Ready3 = new Sprite(89, 179, GameActivity.s_pTextureMgr.m_pTR_Ready3);
		m_pSprite_ReadyStart = new Sprite(89, 179, GameActivity.s_pTextureMgr.m_pTR_ReadyStart);
		m_pSprite_GameOver = new Sprite(89, 179, GameActivity.s_pTextureMgr.m_pTR_GameOver);
		
		// Blending is needed for the alpha fades.
		m_pSprite_Ready1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		m_pSprite_Ready2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		m_pSprite_Ready3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		m_pSprite_ReadyStart.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		m_pSprite_GameOver.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// The countdown and game-over sprites share one position on layer 3, above the board on
		// layer 0 and the question nodes on layer 2; InitData hides them until needed.
		this.getLayer(3).addEntity( m_pSprite_Ready1);
		this.getLayer(3).addEntity( m_pSprite_Ready2);
		this.getLayer(3).addEntity( m_pSprite_Ready3);
		this.getLayer(3).addEntity( m_pSprite_ReadyStart);
		this.getLayer(3).addEntity( m_pSprite_GameOver);
		
		// 스타박스
		m_pStarBox = new StarBox(52, 159);
		this.getLayer(3).addEntity( m_pStarBox);
		
		// 타임바
		m_pTimeBar = new TimeBar();
		this.getLayer(0).addEntity( m_pTimeBar);
		
		
		// 16개 노드 생성
		// The array is indexed [column][row].
		m_pAnswer = new AnswerNode[4][4];
		for (int i=0; i<4; i++) {
			for (int j=0; j<4; j++) {
				// Cells are 80 px wide and 54 px tall starting at (3, 246); e.g. [2][1] sits at
				// (163, 300), which the touch mapping below resolves back to column 2, row 1.
				m_pAnswer[i][j] = new AnswerNode(i*80+3, j*54+246);
				this.getLayer(0).addEntity(m_pAnswer[i][j]);
			}
		}
		
		
		m_pONode = new OXNode(36, 80, true, false);
		m_pXNode = new OXNode(176, 80, false, false);
		
		this.getLayer(0).addEntity(m_pONode);
		this.getLayer(0).addEntity(m_pXNode);
		
		
		m_pItem = new ItemNode[2];
		for (int i=0; i<2; i++) {
			m_pItem[i] = new ItemNode(221+i*39, 202);
			this.getLayer(0).addEntity(m_pItem[i]);
		}
		
		
		/* 화면 블링킹을 위한 검은 사각형 */
		this.getTopLayer().addEntity(m_BlackRect);
		m_BlackRect.setVisible(false);
	}
	
	//====================================================================
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// 터치
		if ( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			// While the star box is up, the only thing a touch can do is open the result step, and
			// only once, because GameOverMessageBox clears the flag.
			if ( m_bIsShowStarBox) {
				if ( m_bGameOverMessageBoxOn) {
					GameOverMessageBox();	// 별을 타는 화면에서 바로 버튼 선택 가능
				}
			}
			else {
				if ( m_bNowPlaying) {
					int iTouchX = (int) pSceneTouchEvent.getX();
					int iTouchY = (int) pSceneTouchEvent.getY();
					
					// The item button needs items unlocked, fewer than two spent and a touch
					// strictly inside x 237–315, y 209–242; it is tested before the grid.
					if ( GameActivity.s_pDataMgr.m_bUseItem && m_iItemUseCount < 2 &&
						 iTouchX > 236 && iTouchX < 316 && iTouchY > 208 && iTouchY < 243) {	// 아이템
						UseItem();
					}
					else if ( iTouchX > 0 && iTouchX < 320 && iTouchY > 243 && iTouchY < 459) {
						// Integer division maps the touch to a cell: (170, 300) gives column
						// 170/80 = 2 and row (300−243)/54 = 1, and y up to 458 still gives row 3.
						int iIndexX = iTouchX / 80;
						int iIndexY = (iTouchY - 243) / 54;
						
						if ( iIndexX >= 0 && iIndexX < 4 && iIndexY >= 0 && iIndexY < 4) {
							// Blocked cells ignore taps.
							if ( m_pAnswer[iIndexX][iIndexY].m_bBlock == false) {
								int iQuestCount = m_arQuestion.size();
								for (int k=0; k<iQuestCount; ++k) {
									QuestionNode pNode = m_arQuestion.get(k);
									
									// 아직 답을 맞추지 않은 첫 번째 노드 선정
									if ( pNode.m_bAnswer == false) {
										boolean bAnswer = pNode.SetAnswer( m_pAnswer[iIndexX][iIndexY].m_iAnswer);
										m_pAnswer[iIndexX][iIndexY].ReMake( bAnswer);
										
										// Counting the answered node makes the next Tick's
										// DeleteQuestionNode sweep for flagged nodes, and
										// AddQuestion(1) keeps the queue topped up.
										m_iDeleteCount++;
										AddQuestion( 1);
										break;
									}
								}
							}
						}
						else {
							Log.v( "LogTest", String.format("index %d, %d", iIndexX, iIndexY));
						}
					}
				}
			}
		}
		// Returning true consumes every touch, including those that do nothing.
		return true;
	}
	
	//====================================================================	
	@Override
	public void onEnterTransitionDidFinish() {
		// The countdown starts only after the transition, and touches are routed here from then
		// on.
		Ready();
		this.setOnSceneTouchListener( this);
		
		GameActivity.s_pAdManager.Show();	// 광고를 보여준다.
	}
	
	//====================================================================
	private void Ready() {
		// Five one-second delays are chained on m_pSprite_Ready3, which only hosts the timer.
		// Subsequence indices 1 to 4 show 3, 2, 1 and start in turn, index 0 shows nothing, and
		// Start runs only when the whole five-second chain ends. Clearing Ready3's modifiers in
		// ChangeMainScene cancels a countdown still running.
		IShapeModifier intervalModifier =
			new SequenceShapeModifier(
				new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(
									final IModifier<IShape> pShapeModifier,
									final IShape pItem) {
						Start();
					}
				},
				new SequenceShapeModifier.ISubSequenceShapeModifierListener() {
					@Override
					public void onSubSequenceFinished(
							final IModifier<IShape> pModifier,
							final IShape pItem, final int pIndex) {
						if (pIndex == 1) {
							Draw3();
						}
						if (pIndex == 2) {
							Draw2();
						}
						if (pIndex == 3) {
							Draw1();
						}
						if (pIndex == 4) {
							DrawStart();
						}
					}
				},
				new DelayModifier(1),	// 1초
				new DelayModifier(1),	// 2초
				new DelayModifier(1),	// 3초
				new DelayModifier(1),	// 4초
				new DelayModifier(1));	// 5초
		m_pSprite_Ready3.addShapeModifier(intervalModifier);
	}
	
	//====================================================================
	// 3
	public void Draw3() {
		// Alpha is zeroed before showing, so the 0.4-second fade starts from transparent instead
		// of flashing the full image.
		m_pSprite_Ready3.setAlpha(0);
		m_pSprite_Ready3.setVisible(true);
		m_pSprite_Ready3.addShapeModifier( new AlphaModifier(0.4f, 0, 1));
		
		GameActivity.s_pSound.Play(SoundModule.SND_READY);
	}
	
	//====================================================================
	// 2
	private void Draw2() {
		// Each step hides the previous number before fading in the next, so only one digit is
		// visible at a time.
		m_pSprite_Ready3.setVisible(false);
		
		m_pSprite_Ready2.setAlpha(0);
		m_pSprite_Ready2.setVisible(true);
		m_pSprite_Ready2.addShapeModifier( new AlphaModifier(0.4f, 0, 1));
		
		GameActivity.s_pSound.Play(SoundModule.SND_READY);
	}
	
	//====================================================================
	// 1
	private void Draw1() {
		m_pSprite_Ready2.setVisible(false);
		
		m_pSprite_Ready1.setAlpha(0);
		m_pSprite_Ready1.setVisible(true);
		m_pSprite_Ready1.addShapeModifier( new AlphaModifier(0.4f, 0, 1));
		
		GameActivity.s_pSound.Play(SoundModule.SND_READY);
	}
	
	//====================================================================
	// start
	private void DrawStart() {
		m_pSprite_Ready1.setVisible(false);
		
		m_pSprite_ReadyStart.setAlpha(0);
		m_pSprite_ReadyStart.setVisible(true);
		// The start label fades in faster, in 0.2 s.
		m_pSprite_ReadyStart.addShapeModifier( new AlphaModifier(0.2f, 0, 1));
		
		GameActivity.s_pSound.Play(SoundModule.SND_GO);
		
		// 이동하기
		m_pSprite_ReadyStart.setPosition(89, 179);
		// After 0.9 s it slides from x 89 to −231 in 0.25 s, exactly one 320-pixel screen width,
		// which leaves the view on the left.
		m_pSprite_ReadyStart.addShapeModifier(
				new SequenceShapeModifier(
						new DelayModifier(0.9f),
						new MoveModifier(0.25f, 89, -231, 179, 179, EaseLinear.getInstance())
				)
		);
	}
	
	//====================================================================
	// 게임 진행 시작
	public void Start() {
		// Answer taps and Tick only act after this point.
		m_bNowPlaying = true;
	}
	
	//==================================================================== 
	public void InitData() {
		// Resets every round-specific value before the countdown; the sprites and nodes are built
		// in Loading, so this must run after Loading.
		m_pSprite_Ready1.setVisible(false);
		m_pSprite_Ready2.setVisible(false);
		m_pSprite_Ready3.setVisible(false);
		m_pSprite_ReadyStart.setVisible(false);
		m_pSprite_GameOver.setVisible(false);
		
		m_bNowPlaying = false;
		
		m_fClockTime = 0;
		m_fBarTime = 0;
		m_pTimeBar.SetTime( m_fBarTime);
		
		// Each new question takes the next lower z-index; starting near the int maximum leaves
		// room for about two billion questions before the value goes negative.
		m_iZindex = 2000000000;
		m_iDeleteCount = 0;
		m_iItemUseCount = 0;
		
		GameActivity.s_pDataMgr.m_iScoreO.SetInt(0);
		GameActivity.s_pDataMgr.m_iScoreX = 0;
		m_pONode.SetValue(0);
		m_pXNode.SetValue(0);
		
		m_bGameOverMessageBoxOn = false;
		m_bIsShowStarBox = false;
		
		m_pStarBox.setVisible( false);
		
		// Items are reset, and they are shown only when they have been unlocked.
		for (int i=0; i<2; i++) {
			m_pItem[i].InitState();
			m_pItem[i].setVisible( GameActivity.s_pDataMgr.m_bUseItem);
		}
		
		for (int i=0; i<4; i++) {
			for (int j=0; j<4; j++) {
				m_pAnswer[i][j].MakeQuestion();
			}
		}
		
		// Both calls post to the update thread in this order, so the old queue is emptied before
		// the two opening questions are added.
		DeleteAllQuestionNode();
		AddQuestion( 2);
		
		// Tick runs every engine frame from here until clearUpdateHandlers is called in a scene
		// change.
		this.registerUpdateHandler( new IUpdateHandler() {
			@Override public void reset() {}
			@Override public void onUpdate(float pSecondsElapsed) {
				Tick( pSecondsElapsed);
			}
		}); 
	}
	
	//====================================================================
	public void AddQuestion( final int iLoop) {
		// The work runs on the engine's update thread, so the question list and layer 2 change
		// between frames, not during drawing.
		GameActivity.s_pGameActivity.runOnUpdateThread( new Runnable() {
			@Override
			public void run() {
				for (int i=0; i<iLoop; ++i) {
					int iCount = m_arQuestion.size();
					
					// Existing nodes step to their next position before the new one joins.
					for (int k=iCount-1; k>=0; --k) {
						QuestionNode pNode = m_arQuestion.get(k);
						pNode.NextPos();
					}
					
					QuestionNode pQuestionNode = m_pQuestMgr.GetQuestionNode();
					Random Rnd = new Random();
					int iRandX, iRandY;
					
					// Random cells are drawn until one with m_bUseQuestion unset is found; that
					// cell's two operands become the new question.
					do {
						iRandX = Rnd.nextInt( 4);
						iRandY = Rnd.nextInt( 4);
					} while( m_pAnswer[iRandX][iRandY].m_bUseQuestion);
					pQuestionNode.SetValue( m_pAnswer[iRandX][iRandY].m_iQuestion1, m_pAnswer[iRandX][iRandY].m_iQuestion2);
					
					pQuestionNode.setZIndex( m_iZindex--);
					// CheckAllAnswer then refreshes the flags, so the next pick in this loop sees
					// the question just added.
					m_arQuestion.add( pQuestionNode);
					GameActivity.s_pGameScene.getLayer( 2).addEntity( pQuestionNode);
					CheckAllAnswer();	// 모든 answer 를 가지고는 question 설정
				}
				
				// One sort after all additions orders layer 2 by the z-indices just assigned.
				GameActivity.s_pGameScene.getLayer( 2).sortEntities();
			}
		});
	}
	
	//====================================================================
	public void CheckAllAnswer() {
		// Every flag is cleared and then rebuilt by passing each listed question's m_iAnswer to
		// the cell's CheckUseQuestion, so only questions still in the list affect the result.
		for (int i=0; i<4; i++) {
			for (int j=0; j<4; j++) {
				m_pAnswer[i][j].m_bUseQuestion = false;
				
				int iCount = m_arQuestion.size();
				for (int k=0; k<iCount; ++k) {
					QuestionNode pNode = m_arQuestion.get(k);
					m_pAnswer[i][j].CheckUseQuestion( pNode.m_iAnswer);
				}
			}
		}
	}
	
	//====================================================================
	public void DeleteQuestionNode() {
		// A zero count means no answered node awaits removal, so the per-frame call posts nothing.
		if ( m_iDeleteCount != 0) {
			GameActivity.s_pGameActivity.runOnUpdateThread( new Runnable() {
				@Override
				public void run() {
					// Walking backwards keeps the indices of unvisited entries valid while entries
					// are removed.
					for (int i=m_arQuestion.size()-1; i>=0; --i) {
						QuestionNode pNode = m_arQuestion.get(i);
						
						if ( pNode.m_bDelete) {
							pNode.SetUnuse();
							m_iDeleteCount--;
							
							m_arQuestion.remove( i);
							GameActivity.s_pGameScene.getLayer( 2).removeEntity( pNode);
						}
					}
				}
			});
		}
	}
	
	//====================================================================
	public void DeleteAllQuestionNode() {
		GameActivity.s_pGameActivity.runOnUpdateThread( new Runnable() {
			@Override
			public void run() {
				// Removes every node whatever its flags; it leaves m_iDeleteCount alone, which
				// InitData resets itself.
				for (int i=m_arQuestion.size()-1; i>=0; --i) {
					QuestionNode pNode = m_arQuestion.get(i);
					
					pNode.SetUnuse();
					
					m_arQuestion.remove( i);
					GameActivity.s_pGameScene.getLayer( 2).removeEntity( pNode);
				}
			}
		});
	}
	
	//====================================================================
	public void Tick(float delta) {
		if ( m_bNowPlaying) {
			m_fBarTime += delta;
			
			// Past 60 seconds the round ends; GameOver clears m_bNowPlaying, so this branch runs
			// once.
			if (m_fBarTime > 60) {
				GameOver();
			}
			else if ( m_fBarTime > 50) {
				// In the last ten seconds the clock sounds every half second; subtracting 0.5
				// keeps the overshoot, e.g. 0.3 + 0.3 = 0.6 plays once and carries 0.1.
				m_fClockTime += delta;
				if ( m_fClockTime > 0.5f) {
					m_fClockTime -= 0.5f;
					GameActivity.s_pSound.Play( SoundModule.SND_CLOCK);
				}
			}
			
			m_pTimeBar.SetTime( m_fBarTime);
			// Sweeping every frame removes answered nodes flagged for deletion.
			DeleteQuestionNode();
		}
	}
	
	//====================================================================
	public void GameOver() {
		// Items unlock once a round ends with the O score at least 60 above the X score, e.g. O 75
		// and X 10 gives 65.
		if ( GameActivity.s_pDataMgr.m_iScoreO.GetInt() - GameActivity.s_pDataMgr.m_iScoreX >= 60
			 && GameActivity.s_pDataMgr.m_bUseItem == false) {
			GameActivity.s_pDataMgr.m_bUseItem = true;
		}
		
		m_bNowPlaying = false;
		m_bGameOverMessageBoxOn = true;
		
		m_pSprite_GameOver.setVisible(true);
		m_pSprite_GameOver.setAlpha(0);
		m_pSprite_GameOver.addShapeModifier(new AlphaModifier(0.2f, 0, 1));
		GameActivity.s_pSound.Play( SoundModule.SND_END);
		
		// 스타박스를 열수 있는 조건인가?
		boolean bIsStarBox = GameActivity.s_pDataMgr.IsStarBox();
		// Either way, the next step runs 3 seconds after the game-over fade, through a callback on
		// the game-over sprite.
		if ( bIsStarBox) {
			m_pSprite_GameOver.addShapeModifier(
					new SequenceShapeModifier(
							new IShapeModifier.IShapeModifierListener() {
								@Override
								public void onModifierFinished(
												final IModifier<IShape> pShapeModifier,
												final IShape pShape) {
									ShowStarBox();
								}
							},
							new DelayModifier(3)));	// 3초기다리기
		}
		else {
			m_pSprite_GameOver.addShapeModifier(
					new SequenceShapeModifier(
							new IShapeModifier.IShapeModifierListener() {
								@Override
								public void onModifierFinished(
												final IModifier<IShape> pShapeModifier,
												final IShape pShape) {
									GameOverMessageBox();
								}
							},
							new DelayModifier(3)));	// 3초기다리기
		}
	}
	
	//====================================================================
	public void ShowStarBox() {
		// From here the touch handler waits for a tap before running GameOverMessageBox.
		m_pSprite_GameOver.setVisible( false);
		m_pStarBox.Show();
		m_pStarBox.setVisible( true);
		m_bIsShowStarBox = true;
		
		GameActivity.s_pSound.Play( SoundModule.SND_STAR);
	}
	
	//====================================================================
	public void GameOverMessageBox() {
		// Cleared first so that further taps on the star box do nothing.
		m_bGameOverMessageBoxOn = false;
		boolean bAddScore = GameActivity.s_pDataMgr.IsAddScore();
		
		if ( bAddScore) {
			// Sending through m_Handler runs the dialog code on the thread whose looper the
			// Handler was bound to when the scene was constructed.
			m_Handler.sendEmptyMessage( 0);
		}
		else {
			ChangeMainScene();
		}
	}
	
	//====================================================================
	public void ChangeMainScene() {
		GameActivity.s_pGameActivity.runOnUpdateThread( new Runnable() {
			@Override
			public void run() {
				// Clearing the modifiers cancels a countdown or game-over callback still pending,
				// and clearing update handlers stops Tick, before the scene is swapped.
				m_pSprite_Ready3.clearShapeModifiers();
				m_pSprite_GameOver.clearShapeModifiers();
				clearUpdateHandlers();
				GameActivity.s_pGameActivity.ChangeMainScene();
				GameActivity.s_pAdManager.Hide();
			}
		});
	}
	
	//====================================================================
	public void ChangeMainSceneNow() {
		// Same teardown as ChangeMainScene, but it ends in the activity's ChangeMainSceneNow
		// instead.
		GameActivity.s_pGameActivity.runOnUpdateThread( new Runnable() {
			@Override
			public void run() {
				m_pSprite_Ready3.clearShapeModifiers();
				m_pSprite_GameOver.clearShapeModifiers();
				clearUpdateHandlers();
				GameActivity.s_pGameActivity.ChangeMainSceneNow();
				GameActivity.s_pAdManager.Hide();
			}
		});
	}
	
	//====================================================================
	public void UpdateScore() {
		// Copies the current totals onto the O and X display nodes.
		m_pONode.SetValue( GameActivity.s_pDataMgr.m_iScoreO.GetInt());
		m_pXNode.SetValue( GameActivity.s_pDataMgr.m_iScoreX);
	}
	
	//====================================================================
	private void UseItem() {
		// Spends slot m_iItemUseCount, 0 then 1; the count rises even if no matching cell is found
		// below.
		m_pItem[m_iItemUseCount].UseItem();
		m_iItemUseCount++;
		
		int iCount = m_arQuestion.size();
		if ( iCount > 0) {	// 질문이 있어야지
			for (int k=0; k<iCount; ++k) {
				QuestionNode pNode = m_arQuestion.get(k);
				
				// Only the first unanswered question is served: cells are scanned column by column
				// for the first unblocked one with the matching answer, which is then answered
				// just as a tap would answer it.
				if ( pNode.m_bAnswer == false) {
					for (int iX=0; iX<4; ++iX) {
						for (int iY=0; iY<4; ++iY) {
							if ( m_pAnswer[iX][iY].m_bBlock == false) {
								if ( pNode.m_iAnswer == m_pAnswer[iX][iY].m_iAnswer) {
									boolean bAnswer = pNode.SetAnswer( m_pAnswer[iX][iY].m_iAnswer);
									m_pAnswer[iX][iY].ReMake( bAnswer);
									
									m_iDeleteCount++;
									AddQuestion( 1);
									return;
								}
							}
						}
					}
					// If no cell matches, the search stops without trying later questions.
					break;
				}
			}
		}
	}
	
	//====================================================================
	public void onPause() {
		// Each pause costs 5 of the 60 seconds; at 57 s it pushes the bar to 62, so the next
		// playing Tick ends the game.
		m_fBarTime += 5;
	}
	
	//====================================================================
	boolean		m_bSendMessage;
	/**
	 * m_bSendMessage lets only the first of Ok, Retry or dismissal act: a button press sets it, so
	 * the dismissal that follows does not change scenes a second time.
	 */
	public Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_bSendMessage = false;
			
			String szMsg = String.format( "O:%d X:%d", GameActivity.s_pDataMgr.m_iScoreO.GetInt(), GameActivity.s_pDataMgr.m_iScoreX);
			
			final LinearLayout layoutPopup = (LinearLayout) LayoutInflater.from( GameActivity.s_pGameActivity).inflate( R.layout.input_popup, null);
			
			final TextView txtScore = (TextView) layoutPopup.findViewById( R.id.text_score);
			txtScore.setText( szMsg);
			final EditText edit_txt = (EditText) layoutPopup.findViewById( R.id.text_Edit);
			// The field is prefilled with the last name entered.
			edit_txt.setText( GameActivity.s_pDataMgr.m_pDefaultUserName);
			
			AlertDialog.Builder AlertBuilder = new AlertDialog.Builder( GameActivity.s_pGameActivity);
			AlertBuilder.setTitle( "Game Over");
			AlertBuilder.setView( layoutPopup);
			
			AlertBuilder.setPositiveButton( "Ok", new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					if ( m_bSendMessage == false) {
						String text = edit_txt.getText().toString();
						// An empty name skips the ranking but still leaves the scene.
						if (text.length() > 0) {
							GameActivity.s_pDataMgr.m_pDefaultUserName = text;
							GameActivity.s_pDataMgr.AddRankData( text);
						}
						
						// The scene change is delayed 0.1 s through a modifier on the game-over
						// sprite, so it is triggered by the engine's modifier updates rather than
						// inside the click callback.
						m_pSprite_GameOver.addShapeModifier(
								new SequenceShapeModifier(
										new IShapeModifier.IShapeModifierListener() {
											@Override
											public void onModifierFinished(
															final IModifier<IShape> pShapeModifier,
															final IShape pShape) {
												ChangeMainScene();
											}
										},
										new DelayModifier(0.1f)));
						
						m_bSendMessage = true;
					}
				}
			});
			
			AlertBuilder.setNegativeButton( "Retry", new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					if ( m_bSendMessage == false) {
						String text = edit_txt.getText().toString();
						if (text.length() > 0) {
							GameActivity.s_pDataMgr.m_pDefaultUserName = text;
							GameActivity.s_pDataMgr.AddRankData( text);
						}
						
						m_pSprite_GameOver.addShapeModifier(
								new SequenceShapeModifier(
										new IShapeModifier.IShapeModifierListener() {
											@Override
											public void onModifierFinished(
															final IModifier<IShape> pShapeModifier,
															final IShape pShape) {
												// Retry stops Tick and asks the activity for a fresh
												// game scene instead of the main scene.
												clearUpdateHandlers();
												GameActivity.s_pGameActivity.ChangeGameScene();
											}
										},
										new DelayModifier(0.1f)));
						
						m_bSendMessage = true;
					}
				}
			});
			
			AlertDialog alert = AlertBuilder.create();
			alert.setOnDismissListener( new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Dismissing without a button, such as with the back key, returns to the main
					// scene.
					if ( m_bSendMessage == false) {
						ChangeMainScene();
						m_bSendMessage = true;
					}
				}
			});
			
			alert.show();
		}
	};
}
