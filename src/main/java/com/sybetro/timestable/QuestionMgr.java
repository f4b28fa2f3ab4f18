/*
 * Keeps a reusable pool of QuestionNode objects, 15 made up front. GetQuestionNode returns the
 * first node whose m_bUse is false after calling SetUse on it; if all are in use it creates, marks
 * and appends a new node, so the pool grows.
 */
package com.sybetro.timestable;

import java.util.ArrayList;

/****************************
 *  문제가 될 구구단을 manage 한다.
 ****************************/
public class QuestionMgr {
	ArrayList<QuestionNode> m_arQuestionPool = new ArrayList<QuestionNode>();

	public QuestionMgr() {
		m_arQuestionPool = new ArrayList<QuestionNode>();
		
		// 미리 노드를 생성해놓는다.
		for( int i=0; i<15; i++ ) {
			QuestionNode pQuestionNode = new QuestionNode();
			m_arQuestionPool.add(pQuestionNode);
		}
	}
	
	// 노드 얻기
	public QuestionNode GetQuestionNode() {
		int iCount = m_arQuestionPool.size();
		for( int i=0; i<iCount; i++ ) {
			QuestionNode pQuestionNode = m_arQuestionPool.get(i);
			if( pQuestionNode.m_bUse==false ) {
				pQuestionNode.SetUse();
				return pQuestionNode;
			}
		}
		
		// 없으면 만든다
		QuestionNode pQuestionNode = new QuestionNode();
		pQuestionNode.SetUse();
		m_arQuestionPool.add(pQuestionNode);
		return pQuestionNode;
	}
}
