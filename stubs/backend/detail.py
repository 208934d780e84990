# The stand-in for the app's backend servers (not the real backend): post detail, tag feeds and the post menu.
"""The detail of a post with its related posts (v11a/related.php, v11a and v3 pitara_individual.php), the tag
feeds (v16c/pitara_tag_feed.php newest first, pitara_tag_feed_top.php most liked first; tag 442 holds the
announcements), report and delete, and the demo video that VideoDetailActivity plays (/video/…).

A detail record carries every field MD_Swipe, its pages and the detail activities read: ids and counts are
strings, `like_done` is a number, `type` is "-1" (text), "0" (image) or "2" (video).
"""
from server import route, json_resp, as_id, media
from feed import FAIL, SHARE_URL, blocked_either, page_rows, viewer_of

TYPES = {'quote': '-1', 'image': '0', 'video': '2'}


def detail(store, p, viewer):
    """Post p as its detail screens read it, seen by viewer (a user record or None)."""
    owner = store.users.get(p['owner'], {})
    return {
        'id': str(p['id']), 'pitara_id': str(p['id']), 'type': TYPES.get(p['type'], '-1'),
        'text_heading': '', 'text_description': p['text'], 'color': p['colour'],
        'user_id': str(p['owner']), 'user_name': owner.get('name', ''), 'user_image': owner.get('image', ''),
        'rank_all': 'Rank %s' % owner.get('rank', '-'), 'verified': owner.get('verified', '0'),
        'image_url': p['image'], 'original_image': p['image'], 'video_url': p['video'], 'video_share_url': p['video'],
        'like_count': str(store.like_count(p['id'])), 'like_done': int(bool(viewer) and store.liked(p['id'], viewer['id'])),
        'count': str(p.get('shares', 0)), 'comment': str(len(store.comments_of(p['id']))),
        'share_link': SHARE_URL % p['id'],
    }


def visible_post(store, req):
    """The post `pitara_id` unless missing or its owner and the viewer block each other."""
    post, viewer = store.post(req.arg('pitara_id')), viewer_of(store, req)
    if post and viewer and blocked_either(store, viewer['id'], post['owner']):
        return None, viewer
    return post, viewer


@route('/v11a/related.php')
def related(store, req):
    """The post, then the posts that share a tag with it, newest first."""
    post, viewer = visible_post(store, req)
    if not post:
        return []
    others = [p for p in store.posts_newest_first(viewer=viewer['id'] if viewer else None)
              if p['id'] != post['id'] and set(p['tags']) & set(post['tags'])]
    return [detail(store, p, viewer) for p in [post] + others]


@route('/v11a/pitara_individual.php')
@route('/v3/pitara_individual.php')
def individual(store, req):
    post, viewer = visible_post(store, req)
    if not post:
        return json_resp({'error': 'no such post'}, 404)
    return detail(store, post, viewer)


@route('/v16c/pitara_tag_feed.php')
def tag_feed(store, req):
    """Page `version` of the posts with tag `tag_id`, newest first."""
    viewer = viewer_of(store, req)
    posts = store.posts_newest_first(tag=req.arg('tag_id'), viewer=viewer['id'] if viewer else None)
    return page_rows(store, posts, as_id(req.arg('version')) or 1, viewer)


@route('/v16c/pitara_tag_feed_top.php')
def tag_feed_top(store, req):
    """Page `version` of the posts with tag `tag_id`, most liked first (newest first among equals)."""
    viewer = viewer_of(store, req)
    posts = store.posts_newest_first(tag=req.arg('tag_id'), viewer=viewer['id'] if viewer else None)
    posts = sorted(posts, key=lambda p: -store.like_count(p['id']))
    return page_rows(store, posts, as_id(req.arg('version')) or 1, viewer)


@route('/pitara/pitara_report.php')
def report(store, req):
    """pitara_id (user_id when sent): the report is kept for the moderators."""
    post = store.post(req.arg('pitara_id'))
    if not post:
        return FAIL
    store.add('reports', post=post['id'], user=as_id(req.arg('user_id')) or 0)
    return [{'status': 'pass'}]


@route('/pitara/delete_content.php')
def delete_content(store, req):
    """pitara_id, user_id: the owner deletes the post."""
    if not store.delete_post(req.arg('pitara_id'), req.arg('user_id')):
        return FAIL
    return [{'status': 'pass'}]


@route('/video/*')
def video(store, req):
    """Videos under /video/ are the files in media/video/."""
    req.path = '/media' + req.path
    return media(store, req)
